/*
 * Soft-key menu that sits at one end of a Screen's bottom bar and swaps ends when the display runs
 * right to left. getLayoutData works out the side from UiManager.rightToLeft and the mirrored
 * flag, and caches the result until setDirty clears it. Selection goes first to the owning
 * Screen's handleSelect, and only falls back to opening the popup if the screen declines it. The
 * enabled state is the AND of the element's own flag and a flag set by the parent, so either side
 * can disable the menu without losing the other's setting.
 */
package unnamed;

/**
 * A soft-key menu in a Screen's bottom bar pinned to one side; the side swaps under right-to-left display.
 */
public final class AlignedMenuElement extends

      MenuElement

{
      private
      LayoutHint layoutData;
      private
      boolean mirrored;
      private
      boolean expanded;
      private boolean selfEnabled, parentEnabled;
      private Screen owner;
      public AlignedMenuElement( final Screen p,
                                 final String itemName, final boolean leftSide,
                                 final boolean enableByDefault )
      {
            super(
                  itemName
                );
            owner = p;
            selfEnabled = true;
            parentEnabled = true;
            // Despite the parameter name, this flag only decides the side in getLayoutData: when
            // it matches UiManager.rightToLeft the menu aligns LEFT, otherwise RIGHT.
            mirrored = leftSide;
            expanded = enableByDefault;
      }

      public final LayoutHint getLayoutData()
      {
            // The layout is computed once and reused until setDirty sets it back to null;
            // recomputing is needed after the text direction changes.
            if ( layoutData == null )
            {
                  Alignment align = null;
                  // Both true or both false gives LEFT; for example, rightToLeft=true with
                  // mirrored=false gives RIGHT.
                  if ( UiManager.rightToLeft && mirrored ||
                       !UiManager.rightToLeft && !mirrored )
                  {
                        align = Alignment.LEFT;
                  }
                  else
                  {
                        align = Alignment.RIGHT;
                  }
                  final LayoutHint superLayoutData =
                        super.getLayoutData();
                  // When the inherited hint is a LayoutData, the chosen side is combined with its
                  // alignment and its size hints are kept; otherwise the side alone is used, with
                  // preferred-size hints (-1).
                  if ( superLayoutData instanceof LayoutData )
                  {

                        final LayoutData sld = (LayoutData)superLayoutData;
                        layoutData = new LayoutData(
                              Alignment.combine( sld.alignment, align
                                  ), sld.widthHint,
                              sld.heightHint );
                  }
                  else
                  {
                        layoutData = new LayoutData( align );
                  }
            }
            return layoutData;
      }

      public final void setDirty( final boolean v )
      {
            // Dropping the cached hint makes the next getLayoutData call re-evaluate the side.
            layoutData = null;
            super.setDirty( v );
      }

      public final boolean isSelectable()
      {
            return false;
      }

      public final void refresh()
      {
            // All of the strip's menus are closed before the refresh dismisses this one's popup.
            owner.closeMenus();
            super.refresh();
      }

      public final void layoutPopup()
      {
            // positionPopup places the popup's bottom edge at the y it is given, so passing the
            // element's own top-left opens the popup above the bar, starting at the menu's left
            // edge.
            positionPopup( getAbsoluteX(),
                           getAbsoluteY() );
      }

      public final boolean onSelect()
      {
            // True when this element is the screen's primary menu while expanded, or its secondary
            // menu while not expanded.
            final boolean isOwnersMenu = expanded && this == owner.primaryMenu
                                         ||
                                         !expanded && this == owner.secondaryMenu;
            // The screen gets the first chance to consume the selection; MenuElement.onSelect then
            // opens this menu's popup if it has one.
            if ( owner.handleSelect( this, expanded, isOwnersMenu ) )
            {
                  return true;
            }
            else
            {
                  return super.onSelect();
            }
      }

      public final void setEnabled( final boolean v )
      {
            selfEnabled = v;
            applyEnabled();
      }

      private void applyEnabled()
      {
            // The effective enabled state is true only when both the parent and the element allow
            // it.
            super.setEnabled( parentEnabled &&
                              selfEnabled );
      }

      /**
       * Static so the owning code can set the parent half without touching the element's own
       * setEnabled value.
       */
      static void setParentEnabled(
            AlignedMenuElement amel, final boolean v )
      {
            amel.parentEnabled = v;
            amel.applyEnabled();
      }

}
