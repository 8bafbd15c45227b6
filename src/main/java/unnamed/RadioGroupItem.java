package unnamed;

final class RadioGroupItem extends RadioGroup {
    private ChoiceElement navigator;
    RadioGroupItem(ChoiceElement navigator, String name) { super(name);
      this.navigator = navigator;
    }

    public final String getTagName() { return "radiogroup"; }

    public final void select(RadioButton page, boolean state)
    {
      // When the page changes, the old listener, if detached, takes the container back as its
      // child before it is replaced.
      if (page != this.navigator.listener) {
        if ((this.navigator.listener != null) && (this.navigator.listener.getParent() == null))
          this.navigator.listener.addChild(this.navigator.container);
        this.navigator.listener = page;
      }

      // Runs on every selection, even when the page is unchanged.
      this.navigator.container.invalidate();
      ChoiceElement.restoreScreen(this.navigator);

      super.select(page, state);
    }
}
