/*
 * Answers named lookups for one point-of-interest record: upper-case name, category id,
 * description, link label and icon, with null for unknown keys.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class PoiDataProvider extends DataProvider {

	public final PoiRecord poi;

	
	public PoiDataProvider(PoiRecord p) {
		this.poi = p;		
	}
	
	
	protected Object lookup(String name) {
		
		
		if("poiName".equals(name)) {
			return poi.name.toUpperCase();
		} else if("poiId".equals(name)) {
			return new StringBuffer(String.valueOf(poi.category)).toString();
		}
		else if("partnerImage".equals(name)) {
			 // Loads /img/ plus the icon path and scales it to the canvas width. An IOException is
			 // printed and the lookup falls through to return null.
			 try{
				 System.out.println(new StringBuffer("img = /img/").append(poi.getIconPath()).toString());
				 return ImageScaler.scaleImageWidth(Image.createImage(new StringBuffer("/img/").append(poi.getIconPath()).toString()),UiManager.getCanvas().getWidth());
				}catch(IOException ioe) {
					ioe.printStackTrace();
				}
		}
		else if("poiDescription".equals(name))
			return poi.description;
		else if("hasUrl".equals(name)) {			
			if(poi.label != null && !poi.label.equals(""))
				return "true";
			else 
				return "false";
		}
		else if("poiIcon".equals(name)) {
			// Type 0 always shows the list arrow. Other types show the icon path, since
			// poiIconVisible answers "true".
			if(poi.type == 0)
				return "list_arrow_off.png";
			else			
				return lookup("poiIconVisible").equals("false")? null : poi.getIconPath();
		}
		else if("poiIconVisible".equals(name)) {
			return "true";
		}
		else if("poiUrl".equals(name)) {
			return poi.label;
		}
		
		return null;
		
	}
	
}
