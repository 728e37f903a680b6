package unnamed;

/**
 * A command item built from a MenuRegistry template, such as a touch-bar button. It carries the
 * widget fields (code, parameter, position, zone) plus its kind, group and page index; its
 * handler is the inherited owner. It is never laid out or drawn as a widget.
 */
public final class GameEvent extends BaseWidget {
    public String selectedIcon;
    public int kind;
    public int group;
    public int pageIndex;
    public boolean pressed;

    public GameEvent(String icon, String selectedIcon, String text, int eventCode, int eventParam, Object data, int flags, int minX, int minY, int zone, int kind, int group, int pageIndex) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.text = text;
        this.eventCode = eventCode;
        this.eventParam = eventParam;
        this.data = data;
        setPosition(flags, minX, minY);
        this.zone = zone;
        this.kind = kind;
        this.group = group;
        this.pageIndex = pageIndex;
    }

    /**
     * Copies every field, so each caller gets its own item from a shared template.
     */
    public GameEvent(GameEvent other) {
        this(other.icon, other.selectedIcon, other.text, other.eventCode, other.eventParam, other.data, other.flags, other.minX, other.minY, other.zone, other.kind, other.group, other.pageIndex);
        this.owner = other.owner;
        this.pressed = other.pressed;
    }

    public final int getKind() {
        return kind;
    }

    public final int getGroup() {
        return group;
    }

    public final void paint(GraphicsWrapper graphics, int scrollY, int scrollX) {
    }

    public final void update() {
    }

    public final void release() {
    }

    public final boolean isFocusable() {
        return false;
    }

    public final boolean isVisible() {
        return false;
    }
}
