/*
 * Adapts the generic KuixMIDlet base to this application by supplying its hooks: the component
 * factory, the splash image and colour, the stylesheets and the frame to show first. The base
 * startApp passes the factory from createComponentFactory to UiManager.initialize on the first
 * start. The base destroyApp calls onDestroy last, after it has stopped tasks and cleared the
 * display. This class's onDestroy then closes every record store that App.dataStore has opened.
 */
package be.obravia.pukkelpop2010;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.lorririo.kuix.core.KuixMIDlet;

import unnamed.App;
import unnamed.AppController;
import unnamed.BaseComponentFactory;
import unnamed.ComponentFactory;
import unnamed.DataStore;
import unnamed.UiManager;

public class Main extends KuixMIDlet {

    /**
     * The factory is created once, on the first start before the UI is initialized, and is handed
     * to UiManager there.
     */
    protected final BaseComponentFactory createComponentFactory() {
        return new ComponentFactory(this);
    }

    public void startApp() {
        super.startApp();
    }

    public final String getSplashImagePath() {
        return "/img/splash.png";
    }

    /**
     * As an RGB value 0 is black, which replaces the base class's white default.
     */
    public final int getSplashBackgroundColor() {
        return 0;
    }

    /**
     * AppController.instance becomes the top frame on the frame handler's stack.
     */
    public final void showMainFrame() {
        UiManager.getFrameHandler().pushFrame(AppController.instance);
    }

    /**
     * style.css is always loaded, and touch.css is loaded second only when the canvas reports
     * pointer events.
     */
    public final void loadStyles() {
        UiManager.loadStyleSheet("style.css");
        Canvas c = UiManager.getCanvas();
        if (c.hasPointerEvents()) {
            UiManager.loadStyleSheet("touch.css");
        }
    }

    public final void onDestroy() {
        super.onDestroy();

        // Each store is closed in its own try block, so a failure on one is printed and the
        // remaining stores are still closed. A null field means that store was never opened and is
        // skipped.
        DataStore ds = App.dataStore;
        if (ds.newsStore != null) {
            try {
                ds.newsStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        if (ds.artistStore != null) {
            try {
                ds.artistStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        if (ds.stageStore != null) {
            try {
                ds.stageStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        if (ds.poiStore != null) {
            try {
                ds.poiStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        if (ds.timeStore != null) {
            try {
                ds.timeStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
        if (ds.practicalStore != null) {
            try {
                ds.practicalStore.closeRecordStore();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }
}
