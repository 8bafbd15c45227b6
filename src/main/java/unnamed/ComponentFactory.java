/*
 * Maps tag names from UI descriptions to the application's own Item classes and passes any other
 * name to the base factory.
 */
package unnamed;

import be.obravia.pukkelpop2010.Main;

// Creates the application's own components by tag name
public final class ComponentFactory extends BaseComponentFactory {

    /**
     * The midlet argument is not kept.
     */
    public ComponentFactory(Main midlet) {
    }

    public final Item createComponent(String componentName) {
        // Each literal is lower-cased before the comparison, so componentName must already be all
        // lower case. For example, only "picturebutton" yields a PictureButton; "PictureButton"
        // goes to the base factory.
        if ("favlistitem".toLowerCase().equals(componentName)) {
            return new FavListItem();
        }
        if ("stagepopuplistitem".toLowerCase().equals(componentName)) {
            return new StagePopupListItem();
        }
        if ("PictureButton".toLowerCase().equals(componentName)) {
            return new PictureButton();
        }
        if ("stageartistlistitem".toLowerCase().equals(componentName)) {
            return new StageArtistListItem();
        }
        if ("artistlistitem".toLowerCase().equals(componentName)) {
            return new ArtistListItem();
        }
        if ("Map".toLowerCase().equals(componentName)) {
            return new MapScreen();
        }
        return super.createComponent(componentName);
    }

}
