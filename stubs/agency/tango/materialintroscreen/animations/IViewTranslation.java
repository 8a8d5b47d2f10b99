// Stand-in for the MaterialIntroScreen library: a translation applied to a view as a slide comes in.
package agency.tango.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float progress);
}
