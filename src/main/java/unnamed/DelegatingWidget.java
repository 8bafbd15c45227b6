package unnamed;

final class DelegatingWidget extends Item {
    private ChoiceElement navigator;
    DelegatingWidget(ChoiceElement navigator, String name) { super(name);
      this.navigator = navigator;
    }

    /**
     * Layout and skin follow the current listener when one is set.
     */
    public final FontStyle getLayout()
    {
      if (this.navigator.listener != null)
        return this.navigator.listener.getLayout();

      return super.getLayout();
    }

    public final Gap getSkin()
    {
      if (this.navigator.listener != null)
        return this.navigator.listener.getSkin();

      return super.getSkin();
    }

    public final ItemListener getRenderer()
    {
      if (this.navigator.listener != null) {
        // The listener is attached only when there is no parent item, or the parent is the
        // placeholder; the placeholder is then dropped.
        if ((getParentItem() == null) || (getParentItem() == this.navigator.item)) {
          setChild(this.navigator.listener);
          this.navigator.item = null;
        }

        return this.navigator.listener.getRenderer();
      }

      // Without a listener, a "PLEASE_SELECT" placeholder is added once, while no parent item
      // exists.
      if (getParentItem() == null) {
          this.navigator.item = new Animatable().setText(Display.getString("PLEASE_SELECT"));
          
          addChild(this.navigator.item);
      }

      return super.getRenderer();
    }
}
