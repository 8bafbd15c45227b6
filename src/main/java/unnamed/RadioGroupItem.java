package unnamed;

final class RadioGroupItem extends RadioGroup {
    private ChoiceElement navigator;
    RadioGroupItem(ChoiceElement navigator, String name) { super(name);
      this.navigator = navigator;
    }

    public final String getTagName() { return "radiogroup"; }

    public final void select(RadioButton button, boolean state)
    {
      // When the button changes, the old button, if detached, takes the container back as its
      // child before it is replaced.
      if (button != this.navigator.selectedButton) {
        if ((this.navigator.selectedButton != null) && (this.navigator.selectedButton.getParent() == null))
          this.navigator.selectedButton.addChild(this.navigator.container);
        this.navigator.selectedButton = button;
      }

      // Runs on every selection, even when the button is unchanged.
      this.navigator.container.invalidate();
      ChoiceElement.restoreScreen(this.navigator);

      super.select(button, state);
    }
}
