// Stand-in for the MaterialIntroScreen library: the slide builder.
package agency.tango.materialintroscreen;

public class SlideFragmentBuilder {
    private int backgroundColorResId;
    private int buttonsColorResId;
    private int imageResId;
    private String title = "";
    private String description = "";

    public SlideFragmentBuilder backgroundColor(int backgroundColorResId) {
        this.backgroundColorResId = backgroundColorResId;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int buttonsColorResId) {
        this.buttonsColorResId = buttonsColorResId;
        return this;
    }

    public SlideFragmentBuilder image(int imageDrawableResId) {
        this.imageResId = imageDrawableResId;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragment build() {
        return new SlideFragment(backgroundColorResId, buttonsColorResId, imageResId, title, description);
    }
}
