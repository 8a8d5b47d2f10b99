// Stand-in for the MaterialIntroScreen library: the slide builder.
package agency.tango.materialintroscreen;

public class e {
    private int backgroundColorResId;
    private int buttonsColorResId;
    private int imageResId;
    private String title = "";
    private String description = "";

    public e a(int backgroundColorResId) {
        this.backgroundColorResId = backgroundColorResId;
        return this;
    }

    public e b(int buttonsColorResId) {
        this.buttonsColorResId = buttonsColorResId;
        return this;
    }

    public e c(int imageDrawableResId) {
        this.imageResId = imageDrawableResId;
        return this;
    }

    public e a(String title) {
        this.title = title;
        return this;
    }

    public e b(String description) {
        this.description = description;
        return this;
    }

    public d a() {
        return new d(backgroundColorResId, buttonsColorResId, imageResId, title, description);
    }
}
