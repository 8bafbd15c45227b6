/*
 * Answers lookups for one stage: its name in upper case, its record id as a string, or null for
 * any other key.
 */
package unnamed;

public final class StageDataProvider extends DataProvider {

	private Stage stage;

	
	public StageDataProvider(Stage s) {
		stage = s;
	}
	
	
	protected Object lookup(String name) {
		if("stageName".equals(name))
			return stage.name.toUpperCase();
		else if("stageId".equals(name))
			return new StringBuffer(String.valueOf(stage.recordId)).toString();
		
		return null;
	}
}
