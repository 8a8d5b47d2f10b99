// Stand-in for the MaterialIntroScreen library: the back button's translation registry.
package agency.tango.materialintroscreen;

import agency.tango.materialintroscreen.animations.IViewTranslation;

import java.util.ArrayList;
import java.util.List;

public class ViewTranslationWrapper {
    private final MaterialIntroActivity activity;
    final List<IViewTranslation> translations = new ArrayList<IViewTranslation>();

    ViewTranslationWrapper(MaterialIntroActivity activity) {
        this.activity = activity;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation translation) {
        translations.add(translation);
        activity.applyBackTranslations();
        return this;
    }
}
