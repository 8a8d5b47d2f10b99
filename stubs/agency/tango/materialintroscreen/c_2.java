// Stand-in for the MaterialIntroScreen library: the back button's translation registry.
package agency.tango.materialintroscreen;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    private final a_2 activity;
    final List<b.a_2> translations = new ArrayList<b.a_2>();

    c_2(a_2 activity) {
        this.activity = activity;
    }

    public c_2 a(b.a_2 translation) {
        translations.add(translation);
        activity.applyBackTranslations();
        return this;
    }
}
