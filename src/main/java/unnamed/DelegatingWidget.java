package unnamed;

final class DelegatingWidget extends Item {
    private ChoiceElement navigator;
    DelegatingWidget(ChoiceElement navigator, String name) { super(name);
      this.navigator = navigator;
    }

    /**
     * Alignment, gap and layout follow the selected button when one is set.
     */
    public final Alignment getAlignment()
    {
      if (this.navigator.selectedButton != null)
        return this.navigator.selectedButton.getAlignment();

      return super.getAlignment();
    }

    public final Gap getGap()
    {
      if (this.navigator.selectedButton != null)
        return this.navigator.selectedButton.getGap();

      return super.getGap();
    }

    public final ItemListener getLayout()
    {
      if (this.navigator.selectedButton != null) {
        // The selected button's children are moved in only when there is no first child, or the first
        // child is the placeholder; the placeholder is then dropped.
        if ((getFirstChild() == null) || (getFirstChild() == this.navigator.item)) {
          removeAllChildren();
          while (this.navigator.selectedButton.getFirstChild() != null)
            addChild(this.navigator.selectedButton.getFirstChild());
          this.navigator.item = null;
        }

        return this.navigator.selectedButton.getLayout();
      }

      // Without a selected button, a "PLEASE_SELECT" placeholder is added once, while there is no first
      // child.
      if (getFirstChild() == null) {
          this.navigator.item = new Animatable().setText(UiManager.getString("PLEASE_SELECT"));
          
          addChild(this.navigator.item);
      }

      return super.getLayout();
    }
}
