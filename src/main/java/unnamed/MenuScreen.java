package unnamed;

public final
class MenuScreen
  extends BaseWidget
{
  public MenuScreen() {
    super();
    setHidden(false);
  }
  
  public final void paint(GraphicsWrapper g, int x, int y)
  {
  }

  public final void update()
  {
    // Height follows index but never drops below Screen.rowHeight, so index 10 with rowHeight 40
    // gives 40.
    bounds.height = (index > Screen.rowHeight ? index : Screen.rowHeight);
  }

  public final void release()
  {
  }

  public final boolean isVisible()
  {
    return true;
  }

  public final boolean isFocusable()
  {
    return false;
  }
}
