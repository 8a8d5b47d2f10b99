// Stand-in for the MaterialIntroScreen library: holder of the view-translation callback type.
package agency.tango.materialintroscreen;

import android.view.View;

public class b {

    public interface a_2 {
        void a(View view, float progress);
    }
}
