package unnamed;

/**
 * Exposes a stage's name and id as display strings.
 */
public final class StageDataProvider extends DataProvider {

	private Stage stage;

	
	public StageDataProvider(Stage s) {
		stage = s;
	}
	
	
	protected Object getProperty(String name) {
		if("stageName".equals(name))
			return stage.name.toUpperCase();
		else if("stageId".equals(name))
			return new StringBuffer(String.valueOf(stage.id)).toString();
		
		return null;
	}
}
