/*
 * Acts as the single navigation and message hub of the app, built eagerly as the static instance.
 * The UI sends string messages to handleMessage, which maps each one to a show method. Each show
 * method loads an XML screen with a data model, binds rows from App.dataStore and pushes the
 * screen onto the history stack. The back message pops the stack and nulls the popped screen's
 * fields, so the next visit rebuilds it. Data setup and news sync run on background threads, while
 * a Timer drives a loading animation on a popup picture. start() must run first, because it
 * creates App.dataStore, which every handler reads.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.rms.RecordStore;

import org.lorririo.kuix.core.KuixMIDlet;

public final class AppController implements MessageListener, Startable, SelectionListener {

	/**
	 * Stack of shown screens whose top is the visible one; pushScreen and popScreen keep it in
	 * step with what is on display, and the stage arrows pop it directly.
	 */
	private Stack history = new Stack();

	public static AppController instance = new AppController();

	// screens
	private Screen rootScreen;
	/**
	 * Each screen field holds a screen only while it is on the history stack; popScreen sets it
	 * back to null, and mapScreen is the only one reused if already loaded.
	 */
	private Screen newsScreen;
	private Screen newsDetailScreen;
	private Screen artistListScreen;
	private Screen artistDetailScreen;
	private Screen favoritesScreen;
	private Screen stageListScreen;
	private Screen stageArtistScreen;
	private Screen mapScreen;
	private Screen scheduleDaysScreen;
	private Screen scheduleScreen;
	private Screen poiListScreen;
	private Screen partnerDetailScreen;
	private Screen infoScreen;
	private Screen partnerListScreen;
	private Screen extraScreenP;
	private Screen extraScreenQ;
	private Screen pageDetailScreen;
	private Screen practicalScreen;
	private Screen manualScreen;
	private Screen creditsScreen;
	private Screen newsPickerScreen;

	// screen models
	private DefaultSpacer newsModel;
	/**
	 * Models stay referenced so later messages can rebind rows into the live screen, as the
	 * favourite toggle does with favoritesModel.
	 */
	private NewsDataProvider newsDetailModel;
	private ArtistListTitleProvider artistListModel;
	private DefaultSpacer favoritesModel;
	private ArtistProvider artistDetailModel;
	private DefaultSpacer stageListModel;
	private StageNameProperty stageArtistModel;
	private DataProvider poiListModel;
	private PoiDataProvider partnerDetailModel;
	private TitleHolder infoModel;

	/**
	 * Page of the artist list now shown, from 0 to 4; the arrow handlers wrap it modulo 5.
	 */
	private int artistPageIndex;
	/**
	 * List row last opened for an artist or stage, kept so a favourite toggle on the detail screen
	 * can also refresh that row's icon; cleared when the favourites screen is popped.
	 */
	private Item lastView;
	/**
	 * Records where a partner page was opened from: 0 partner list, 1 map, 2 POI list;
	 * centerPartnerOnMap uses it to decide how many screens to pop.
	 */
	private int poiListMode;
	/**
	 * Picture the loading animation currently draws into; read back through getUpdatePicture.
	 */
	private Picture updatePicture;

	private Timer timer;

	private TimerTask refreshTask;
	private Popup updatePopup;
	private Popup syncPopup;

	/**
	 * A TimerTask cannot be scheduled again after it is cancelled, so a fresh timer and task are
	 * built together; the old timer is cancelled so its thread ends.
	 */
	private void initTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		refreshTask = new LoadingAnimationTask(this);
	}

	/**
	 * Schedules refreshTask immediately and then every 250 ms. Schedule throws if timer is still
	 * null, or if the task was cancelled or already scheduled. The catch then builds a fresh timer
	 * and task and schedules again.
	 */
	private void startRefresh(Picture picture) {
		updatePicture = picture;
		try {
			timer.schedule(refreshTask, 0, 250);
		} catch (Exception e) {
			initTimer();
			timer.schedule(refreshTask, 0, 250);
		}
	}

	/**
	 * App.dataStore and contentLoader are created before the root screen, since screens and
	 * handlers use them. The root screen is pushed first and stays at the bottom of history.
	 */
	public final void start() {
		App.dataStore = new DataStore();
		App.contentLoader = new ContentLoader();
		String[] records = RecordStore.listRecordStores();
		// MIDP returns null from listRecordStores when the suite owns no record stores. The
		// initial data load then runs on its own thread while the UI loads; otherwise existing
		// stores are opened, and a failure is only printed.
		if (records == null) {
			// no record stores yet: load the initial data in the background
			Thread t = new Thread(new DataInitTask(this));
			t.start();
		} else {
			try {
				App.dataStore.open();
			} catch (DataStoreException e) {
				e.printStackTrace();
			}
		}
		rootScreen = UiManager.load("main.xml",
				new LayoutMetrics(this));
		pushScreen(rootScreen);
	}

	private void showUpdatePopup(boolean all) {
		updatePopup = UiManager.showPopup("ask_update_popup.xml",
				new UpdateActionProvider(this, all));
	}

	/**
	 * Dispatches on the message string. Branches that return early give false. Exit and every
	 * branch that falls to the end, unrecognised messages included, give true.
	 */
	public final boolean handleMessage(final Object message, final Object[] args) {

		System.out.println("message: " + message);

		if ("loadingFinished".equals(message)) {
			return false;
		} else if ("poilist".equals(message)) {
			loadPoiList();
			return false;
		} else if ("poi".equals(message)) {
			// args[1] names the calling screen and args[0] is either an Integer POI id or the
			// tapped Item.
			String caller = (String) args[1];
			if (caller.equals("map")) {
				// From the map, the partner page opens directly, and showPartner itself skips
				// non-partner types.
				poiListMode = 1;
				if (args[0] instanceof Integer) {
					int poiId = ((Integer) args[0]).intValue();
					showPartner(poiId);
				} else {
					openPoi(((Item) args[0]).getDataProvider());
				}
				return false;
			} else if (caller.equals("poilist")) {
				poiListMode = 2;
			} else if (caller.equals("partnerlist")) {
				poiListMode = 0;
			}
			if (args[0] instanceof Integer) {
				int poiId = ((Integer) args[0]).intValue();
				try {
					// type 0: partner
					if (App.dataStore.getPoi(poiId).getType() == 0) {
						showPartner(poiId);
					}
				} catch (DataStoreException e) {
					e.printStackTrace();
				}
			} else {
				Item widget = (Item) args[0];
				PoiDataProvider data = (PoiDataProvider) widget
						.getDataProvider();
				if (data.poi.getType() == 0) {
					openPoi(((Item) args[0]).getDataProvider());
				}
			}
			return false;
		} else if ("centerPartnerOnMap".equals(message)) {
			Item node = (Item) args[0];
			PoiDataProvider data = (PoiDataProvider) node.getDataProvider();
			// The map is centred by the POI's category value, not by its record id.
			centerPartnerOnMap(data.poi.getCategory());
			return false;
		} else if ("partnerWebsite".equals(message)) {
			try {
				// args[0] is the POI id as a string; the record's label is the address handed to
				// platformRequest.
				int id = Integer.parseInt((String) args[0]);
				String url = App.dataStore.getPoi(id).getLabel();
				Hashtable props = new Hashtable();
				props.put("Site", url);
				KuixMIDlet.getInstance().platformRequest(url);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			} catch (DataStoreException e) {
				e.printStackTrace();
			}
		} else if ("back".equals(message)) {
			popScreen();
		} else if ("askUpdate".equals(message)) {
			// A null args or any first argument other than "all" asks for a partial update.
			if ((args != null) && (((String) args[0]).equals("all"))) {
				showUpdatePopup(true);
			} else {
				showUpdatePopup(false);
			}
		} else if ("exit".equals(message)) {
			KuixMIDlet.getInstance().notifyDestroyed();
			return true;
		} else if ("newsPicker".equals(message)) {
			showNewsPicker();
			return false;
		} else if ("news".equals(message)) {
			showNews();
			return false;
		} else if ("newsItem".equals(message)) {
			Item widget = (Item) args[0];
			// The news id is read from the hidden text child "newsId" of the tapped row.
			Text node = (Text) widget.findChild("newsId");
			showNewsItem(Integer.parseInt(node.getText()));
			return false;
		} else if ("artists".equals(message)) {
			showArtists(0);
			return false;
		} else if ("artist".equals(message)) {
			Item widget = (Item) args[0];
			// Stored before opening the detail so a later toggle there can update this row's icon.
			lastView = widget;
			Text node = (Text) widget.findChild("artistId");
			showArtist(Integer.parseInt(node.getText()));
			return false;
		} else if ("favorites".equals(message)) {
			showFavorites();
			return false;
		} else if ("stages".equals(message)) {
			Text loadingText = new Text();
			loadingText.setText("LOADING");
			showStages();
			return false;
		} else if ("stage".equals(message)) {
			// The stage id comes in three forms: a list row, an Integer, or a String sent from a
			// popup passed in args[1]. The popup is closed before navigating, and any other type
			// leaves the id at -1.
			int stageId = -1;
			if (args[0] instanceof Item) {
				Item widget = (Item) args[0];
				lastView = widget;
				Text node = (Text) widget.findChild("stageId");
				stageId = Integer.parseInt(node.getText());
			} else if (args[0] instanceof Integer) {
				stageId = ((Integer) args[0]).intValue();
			} else if (args[0] instanceof String) {
				Popup popup = (Popup) args[1];
				popup.close();
				stageId = Integer.parseInt((String) args[0]);
			}
			showStage(stageId);
			return false;
		} else if ("page".equals(message)) {
			showPage((String) args[0], Integer.parseInt((String) args[1]));
		} else if ("map".equals(message)) {
			showMap();
		} else if ("schedule".equals(message)) {
			showSchedule();
		} else if ("scheduleday".equals(message)) {
			// toString() accepts either an Integer or a String day.
			showScheduleDay(Integer.parseInt(args[0].toString()));
		} else if ("info".equals(message)) {
			showInfo();
		} else if ("partnerList".equals(message)) {
			showPartnerList();
		} else if ("practical".equals(message)) {
			showPractical((String) args[0]);
		} else if ("manual".equals(message)) {
			// Without a string argument the manual opens at page 1.
			if ((args == null) || (args.length == 0)
					|| (!(args[0] instanceof String))) {
				showManual(1);
			} else {
				showManual(Integer.parseInt((String) args[0]));
			}
		} else if ("credits".equals(message)) {
			showCredits();
		} else if ("toggleFavoriteFromList".equals(message)) {
			// Flips and persists the flag, then updates the icon found two levels above the row,
			// which in this layout is a Picture.
			int id;
			Item widget = (Item) args[0];
			Text node = ((Text) widget.findChild("artistId"));
			id = Integer.parseInt(node.getText());
			try {
				Performance performance = App.dataStore.getArtist(id);
				performance.setFavorite(!performance.isFavorite());
				App.dataStore.updateArtist(performance);
				Item subWidget = widget.getParent().getParent();
				Picture picture = (Picture) subWidget
						.getContent();
				if (performance.isFavorite()) {
					picture.setSrc("favorite_on.png");
				} else {
					picture.setSrc("favorite_off.png");
				}
			} catch (DataStoreException e) {
				e.printStackTrace();
			}
			return false;
		} else if ("toggleFavoriteFromListTouch".equals(message)) {
			int id;
			// In the touch layout the tapped element sits two levels below the item that holds
			// artistId, and the icon two levels above that item is a PictureButton.
			Item item = ((Item) args[0]).parent.parent;
			Text node = ((Text) item.findChild("artistId"));
			id = Integer.parseInt(node.getText());
			try {
				Performance performance = App.dataStore.getArtist(id);
				performance.setFavorite(!performance.isFavorite());
				App.dataStore.updateArtist(performance);
				Item subWidget = (Item) item.getParent().getParent();
				PictureButton pictureButton = (PictureButton) subWidget
						.getContent();
				if (performance.isFavorite()) {
					pictureButton.setSource("favorite_on.png");
				} else {
					pictureButton.setSource("favorite_off.png");
				}
			} catch (DataStoreException e) {
				e.printStackTrace();
			}
			return false;
		} else if ("toggleFavoriteFromDetail".equals(message)) {
			try {
				int id = Integer.parseInt((String) args[0]);
				Performance performance = App.dataStore.getArtist(id);
				performance.setFavorite(!performance.isFavorite());
				App.dataStore.updateArtist(performance);
				// favoritesModel is non-null only while the favourites screen is open. A new
				// favourite's rank bucket (key "artistList" plus rank, e.g. rank 3 gives
				// "artistList3") is removed and refilled from the sorted favourites of that rank,
				// keeping the order within the bucket.
				if (favoritesModel != null) {
					if (performance.isFavorite()) {
						favoritesModel.removeBinding("artistList"
								+ performance.getRank());
						Vector items;
						try {
							items = BoundedMover.sort(
											App.dataStore.getFavoriteArtists(),
											new PerformanceComparator(), true);
						} catch (DataStoreException e) {
							items = new Vector();
							e.printStackTrace();
						}
						int n = items.size();
						for (int i = 0; i < n; i++) {
							Performance p = (Performance) items.elementAt(i);
							if (performance.getRank() == p.getRank()) {
								ArtistItem item = new ArtistItem(p);
								favoritesModel.bind("artistList"
										+ p.getRank(), item);
							}
						}
					} else {
						// Removing walks the chain of items bound under the rank key via getNext,
						// unbinding those whose artist id matches.
						ArtistItem first = (ArtistItem) favoritesModel
								.getBoundScope("artistList"
										+ performance.getRank());
						ArtistItem toRemove = first;
						do {
							if (id == toRemove.performance.getArtistId()) {
								favoritesModel.unbind("artistList"
										+ performance.getRank(), toRemove);
							}
							toRemove = (ArtistItem) toRemove.getNext();
						} while (toRemove != null);
					}
				}
				// The row's icon may be a PictureButton or a Picture depending on the list layout,
				// so both types are checked.
				if ((lastView != null)
						&& lastView.getParent().getParent().getContent() instanceof PictureButton) {
					PictureButton button = (PictureButton) lastView.getParent()
							.getParent().getContent();
					if (performance.isFavorite()) {
						button.setSource("favorite_on.png");
					} else {
						button.setSource("favorite_off.png");
					}
				}
				if ((lastView != null)
						&& lastView.getParent().getParent().getContent() instanceof Picture) {
					Picture pic = (Picture) lastView.getParent()
							.getParent().getContent();
					if (performance.isFavorite()) {
						pic.setSrc("favorite_on.png");
					} else {
						pic.setSrc("favorite_off.png");
					}
				}
				// icon on the artist detail screen
				Picture pic = (Picture) artistDetailScreen
						.findChild("favIcon");
				if (performance.isFavorite()) {
					pic.setSrc("favorite_on.png");
				} else {
					pic.setSrc("favorite_off.png");
				}
			} catch (DataStoreException e) {
				e.printStackTrace();
			}
			return false;
		} else if ("removeFavorite".equals(message)) {
			// Only Item arguments are handled: the artist is un-favourited, persisted and its row
			// provider unbound from its rank bucket.
			if (args[0] instanceof Item) {
				int id;
				Item widget = (Item) args[0];
				Text node = ((Text) widget.findChild("artistId"));
				id = Integer.parseInt(node.getText());
				try {
					Performance performance = App.dataStore.getArtist(id);
					performance.setFavorite(false);
					App.dataStore.updateArtist(performance);
					favoritesModel.unbind("artistList"
							+ performance.getRank(), widget
							.getDataProvider());
				} catch (DataStoreException e) {
					e.printStackTrace();
				}
				return false;
			} else {
				return false;
			}
		} else if ("stageLeft".equals(message)) {
			showPreviousStage();
			return false;
		} else if ("stageRight".equals(message)) {
			showNextStage();
			return false;
		} else if ("doUpdate".equals(message)) {
			// The task is cancelled after the first schedule, so the next startRefresh fails to
			// schedule it again. That failure rebuilds timer and task and moves the animation onto
			// the new loading popup's picture.
			startRefresh((Picture) updatePopup.findChild("popupPicture"));
			updatePopup.close();
			Screen loadingPopup;
			loadingPopup = UiManager.load("loadingPopup.xml", null);
			TextElement text = (TextElement) loadingPopup.findChild("popupText");
			text.setText("Updating...");
			refreshTask.cancel();
			startRefresh((Picture) loadingPopup.findChild("popupPicture"));
			syncPopup = UiManager.showPopup("sync", -1, loadingPopup, null, null,
					null, null, null);
			// doUpdate starts the sync task with true, while "sync" passes false.
			Thread thread = new Thread(new NewsSyncTask(this, true));
			thread.start();
			return false;
		} else if ("sync".equals(message)) {
			// updatePopup is null when sync is sent without the ask-update popup, and the timer is
			// created here on first use.
			if (updatePopup != null) {
				startRefresh((Picture) updatePopup.findChild("popupPicture"));
				updatePopup.close();
			}
			if (timer == null) {
				initTimer();
			}
			Screen loadingPopup;
			loadingPopup = UiManager.load("loadingPopup.xml", null);
			TextElement text = (TextElement) loadingPopup.findChild("popupText");
			text.setText("Updating...");
			refreshTask.cancel();
			startRefresh((Picture) loadingPopup.findChild("popupPicture"));
			syncPopup = UiManager.showPopup("sync", -1, loadingPopup, null, null,
					null, null, null);
			Thread thread = new Thread(new NewsSyncTask(this, false));
			thread.start();
			return false;
		} else if ("browser".equals(message)) {
			try {
				KuixMIDlet.getInstance().platformRequest((String) args[0]);
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		} else if ("artistRight".equals(message)) {
			showNextArtists();
		} else if ("artistLeft".equals(message)) {
			showPreviousArtists();
		} else {
			// Unknown messages are only logged with their first argument, if any.
			System.out.println("Not recognized: "
					+ message
					+ ((args == null || args.length == 0) ? "" : " - "
							+ args[0]));
		}
		return true;
	}

	private void pushScreen(final Screen screen) {
		history.push(screen);
		screen.show();
	}

	/**
	 * Clears the fields of the popped screen so its show method rebuilds it. The map also drops
	 * its tile caches and buffers before the new top of history is shown again.
	 */
	private void popScreen() {
		final Screen remScreen = (Screen) history.pop();
		if (remScreen == mapScreen) {
			MapScreen map = (MapScreen)mapScreen.findChild("map");
			map.tileCache.clear();
			map.zoomedTileCache.clear();
			map.mapBuffer = null;
			map.poiEntries = null;
			map.areaEntries = null;
			mapScreen = null;
			// A partner page left below the map was opened from the partner list.
			poiListMode = 0;
		} else if (remScreen == scheduleScreen) {
			TimelineView scheduleWidget = (TimelineView) scheduleScreen
					.findChild("scheduleWidget");
			scheduleWidget.release();
			scheduleScreen = null;
		} else if (remScreen == favoritesScreen) {
			// lastView points into the favourites list, so it is dropped with that screen.
			lastView = null;
			favoritesModel = null;
			favoritesScreen = null;
		} else if (remScreen == newsScreen) {
			newsModel = null;
			newsScreen = null;
		} else if (remScreen == newsDetailScreen) {
			newsDetailModel = null;
			newsDetailScreen = null;
		} else if (remScreen == artistListScreen) {
			artistListModel = null;
			artistListScreen = null;
		} else if (remScreen == artistDetailScreen) {
			artistDetailModel = null;
			artistDetailScreen = null;
		} else if (remScreen == stageListScreen) {
			stageListModel = null;
			stageListScreen = null;
		} else if (remScreen == stageArtistScreen) {
			stageArtistModel = null;
			stageArtistScreen = null;
		} else if (remScreen == scheduleDaysScreen) {
			scheduleDaysScreen = null;
		} else if (remScreen == poiListScreen) {
			poiListModel = null;
			poiListScreen = null;
		} else if (remScreen == partnerDetailScreen) {
			partnerDetailModel = null;
			partnerDetailScreen = null;
		} else if (remScreen == infoScreen) {
			infoModel = null;
			infoScreen = null;
		} else if (remScreen == partnerListScreen) {
			poiListModel = null;
			partnerListScreen = null;
		} else if (remScreen == extraScreenP) {
			extraScreenP = null;
		} else if (remScreen == extraScreenQ) {
			extraScreenQ = null;
		} else if (remScreen == pageDetailScreen) {
			pageDetailScreen = null;
		} else if (remScreen == practicalScreen) {
			practicalScreen = null;
		} else if (remScreen == manualScreen) {
			manualScreen = null;
		} else if (remScreen == creditsScreen) {
			creditsScreen = null;
		}
		((Screen) history.peek()).show();
	}

	private void showNewsPicker() {
		newsPickerScreen = UiManager.load("newspicker_list.xml", null);
		pushScreen(newsPickerScreen);
	}

	/**
	 * The screen is pushed before rows are bound, so rows fill the already shown list. News sorts
	 * with flag false, while the other lists pass true.
	 */
	private void showNews() {
		newsModel = new DefaultSpacer();
		newsScreen = UiManager.load("news_list.xml", newsModel);
		pushScreen(newsScreen);

		Vector items;
		try {
			items = BoundedMover.sort(App.dataStore.getAllNews(),
					new ZOrderComparator(), false);
		} catch (DataStoreException e) {
			items = new Vector();
			e.printStackTrace();
		}

		for (int i = 0; i < items.size(); i++) {
			NewsItem newsItem = (NewsItem) items.elementAt(i);
			NewsDataProvider news = new NewsDataProvider(newsItem);
			newsModel.bind("newsList", news);
		}

	}

	private void showNewsItem(int id) {
		try {
			newsDetailModel = new NewsDataProvider(App.dataStore.readNews(id));
			newsDetailScreen = UiManager.load("news_detail.xml",
					newsDetailModel);
			pushScreen(newsDetailScreen);
		} catch (DataStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the sorted artists into five pages, with the first page taking the remainder. With 23
	 * artists, rank is 4, pages 1 to 4 get 4 each and page 0 gets 23-16=7. Page 2 then covers
	 * indices 7+4=11 up to 15. With fewer than 5 artists every artist lands on page 0.
	 */
	private void showArtists(int index) {
		artistPageIndex = index;
		Vector items;
		try {
			Vector allArtists = BoundedMover.sort(App.dataStore
					.getAllArtists(), new AccentInsensitiveComparator(), true);
			items = new Vector();
			// split the artists into 5 pages, the first page takes the remainder
			int[] ranks = new int[5];
			int rank = App.dataStore.countArtists() / 5;
			int tmp = App.dataStore.countArtists();
			for (int i = 4; i >= 0; i--) {
				if (i != 0) {
					ranks[i] = rank;
					tmp = tmp - rank;
				} else {
					ranks[i] = tmp;
				}
			}
			int startIndex = 0;
			for (int i = 0; i < index; i++) {
				startIndex += ranks[i];
			}
			int endIndex = startIndex + ranks[index];
			for (int i = startIndex; i < endIndex; i++) {
				items.addElement(allArtists.elementAt(i));
			}
		} catch (DataStoreException e) {
			items = new Vector();
			e.printStackTrace();
		}

		artistListModel = new ArtistListTitleProvider(items);
		artistListScreen = UiManager.load("artist_list.xml", artistListModel);
		pushScreen(artistListScreen);

		int n = items.size();
		for (int i = 0; i < n; i++) {
			Performance performance = (Performance) items.elementAt(i);
			ArtistProvider provider = new ArtistProvider(performance);
			artistListModel.bind("artistList", provider);
		}
	}

	/**
	 * The current list is popped first so paging doesn't grow the history; page 0 wraps to page 4.
	 */
	private void showPreviousArtists() {
		popScreen();
		if (artistPageIndex == 0) {
			showArtists(4);
		} else {
			showArtists(((artistPageIndex - 1) % 5));
		}
	}

	/**
	 * From page 4, (4+1)%5 wraps to page 0.
	 */
	private void showNextArtists() {
		popScreen();
		showArtists(((artistPageIndex + 1) % 5));
	}

	private void showArtist(int id) {
		try {

			Performance p = App.dataStore.readArtist(id);
			artistDetailModel = new ArtistProvider(p);
			artistDetailScreen = UiManager.load("artist_detail.xml",
					artistDetailModel);
			Hashtable props = new Hashtable();
			props.put("Artist", p.artistName);
			pushScreen(artistDetailScreen);

		} catch (DataStoreException e) {
			e.printStackTrace();
		}
	}

	private void showFavorites() {
		favoritesModel = buildFavorites();
		favoritesScreen = UiManager.load("favorites_list.xml",
				favoritesModel);
		pushScreen(favoritesScreen);
	}

	/**
	 * Binds each favourite under "artistList" plus its rank, giving one list per rank in sorted
	 * order.
	 */
	private static DefaultSpacer buildFavorites() {
		DefaultSpacer model = new DefaultSpacer();
		Vector items;
		try {
			items = BoundedMover.sort(App.dataStore.getFavoriteArtists(),
					new PerformanceComparator(), true);
		} catch (DataStoreException e) {
			items = new Vector();
			e.printStackTrace();
		}
		int n = items.size();
		for (int i = 0; i < n; i++) {
			Performance performance = (Performance) items.elementAt(i);
			ArtistItem item = new ArtistItem(performance);
			model.bind("artistList" + performance.rank, item);
		}
		return model;
	}

	/**
	 * Unlike news, the rows are bound before the screen loads and is pushed.
	 */
	private void showStages() {
		stageListModel = new DefaultSpacer();
		Vector items;
		try {
			items = BoundedMover.sort(App.dataStore.getAllStages(),
					new ByIndexComparator(), true);
		} catch (DataStoreException e) {
			items = new Vector();
			e.printStackTrace();
		}
		int n = items.size();
		for (int i = 0; i < n; i++) {
			Stage s = (Stage) items.elementAt(i);
			StageDataProvider item = new StageDataProvider(s);
			stageListModel.bind("stageList", item);
		}
		stageListScreen = UiManager.load("stage_list.xml", stageListModel);
		pushScreen(stageListScreen);
	}

	/**
	 * Artists are bound per rank key, matching the favourites layout.
	 */
	private void showStage(int id) {
		try {
			stageArtistModel = new StageNameProperty(App.dataStore
					.readStage(id));
		} catch (DataStoreException e) {
			e.printStackTrace();
		}
		stageArtistScreen = UiManager.load("stage_artist_list.xml",
				stageArtistModel);
		pushScreen(stageArtistScreen);

		Vector items;
		try {
			items = BoundedMover.sort(App.dataStore.getArtistsByStage(id),
							new PerformanceComparator(), true);
		} catch (DataStoreException e) {
			items = new Vector();
			e.printStackTrace();
		}

		int n = items.size();
		for (int i = 0; i < n; i++) {
			Performance performance = (Performance) items.elementAt(i);
			ArtistProvider provider = new ArtistProvider(performance);
			stageArtistModel.bind("artistList" + performance.rank, provider);
		}
	}

	/**
	 * Stage codes run from 1 to countStages, so code 1 wraps to the last stage. The current stage
	 * screen is popped straight off history so the one below isn't shown in between. Nothing
	 * changes if no stage has that code.
	 */
	private void showPreviousStage() {
		try {
			Stage previous = stageArtistModel.stage;
			int x = previous.code - 1;
			if (x <= 0) {
				x = App.dataStore.countStages();
			}
			Stage stage = App.dataStore.findStageByCode(x);
			if (stage == null) {
				return;
			}
			history.pop();
			showStage(stage.recordId);
		} catch (DataStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With 5 stages, code 5 gives 6, which is over the count and wraps to 1.
	 */
	private void showNextStage() {
		try {
			Stage previous = stageArtistModel.stage;
			int x = previous.code + 1;
			if (x > App.dataStore.countStages()) {
				x = 1;
			}
			Stage stage = App.dataStore.findStageByCode(x);
			if (stage == null) {
				return;
			}
			history.pop();
			showStage(stage.recordId);
		} catch (DataStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A map already loaded, for example by centerPartnerOnMap, is reused instead of reloaded.
	 */
	private void showMap() {
		if (mapScreen == null) {
			loadMap();
		}
		pushScreen(mapScreen);
	}

	private void loadMap() {
		mapScreen = UiManager.load("map.xml", null);
	}

	private void loadPoiList() {
		poiListModel = new DefaultSpacer();
		poiListScreen = UiManager.load("poi_list.xml", poiListModel);
		pushScreen(poiListScreen);
		Vector uniquePois;
		try {
			uniquePois = BoundedMover.sort(App.dataStore.getUniquePois(),
					new PoiComparator(), true);

		} catch (DataStoreException e) {
			uniquePois = new Vector();
			e.printStackTrace();
		}
		for (int i = 0, n = uniquePois.size(); i < n; i++) {
			poiListModel.bind("poiList", new PoiDataProvider(
					(PoiRecord) uniquePois.elementAt(i)));
		}
	}

	/**
	 * Only POI providers are opened, using the poiId they expose as a string.
	 */
	private void openPoi(DataProvider data) {
		if (data instanceof PoiDataProvider) {
			String stringId = (String) ((PoiDataProvider) data)
					.lookup("poiId");
			int id = Integer.parseInt(stringId);
			showPartner(id);
		}
	}

	/**
	 * Only type 0 records get a page. A partner with a non-zero rank is replaced by the record
	 * findPoi returns for that rank.
	 */
	private void showPartner(int id) {
		try {
			PoiRecord poi = App.dataStore.readPoi(id);
			switch (poi.type) {
			case 0: // partner

				PoiRecord partner = App.dataStore.readPoi(id);
				if (partner.rank != 0) {
					partner = App.dataStore.findPoi(partner.rank);
				}

				partnerDetailModel = new PoiDataProvider(partner);
				partnerDetailScreen = UiManager.load("partner_detail.xml",
						partnerDetailModel);
				Hashtable props = new Hashtable();
				props.put("Partner", partner.name);
				pushScreen(partnerDetailScreen);

				break;
			case 1:
			case 2:
			default:
				return;
			}

		} catch (DataStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * From the partner list (mode 0) the map is pushed, and centring waits for onReadyListener
	 * because the map isn't ready yet. From the map (mode 1) popping the partner page returns to
	 * the map. From the POI list (mode 2) both the partner page and the list are popped.
	 */
	private void centerPartnerOnMap(int category) {
		if (poiListMode == 0) {
			if (mapScreen == null) {
				loadMap();
			}
			pushScreen(mapScreen);
			// The MapScreen is found by its id in the map screen.
			MapScreen map = ((MapScreen) mapScreen.findChild("map"));
			DeferredSetter centerListener = new DeferredSetter(this, map,
					category);
			map.onReadyListener = centerListener;
		} else if (poiListMode == 1) {
			popScreen();
			MapScreen map = ((MapScreen) mapScreen.findChild("map"));
			map.centerOnPoi(category);
		} else if (poiListMode == 2) {
			popScreen();
			popScreen();
			MapScreen map = ((MapScreen) mapScreen.findChild("map"));
			map.centerOnPoi(category);
		}
	}

	private void showSchedule() {
		scheduleDaysScreen = UiManager.load("schedule_days.xml", null);
		pushScreen(scheduleDaysScreen);
	}

	/**
	 * The timeline widget is built in code after the screen is pushed, so the screen is relaid out
	 * and activated. popScreen later finds it by the id "scheduleWidget" to release it.
	 */
	private void showScheduleDay(int day) {
		scheduleScreen = UiManager.load("schedule.xml", null);
		pushScreen(scheduleScreen);

		TimelineView scheduleWidget = new TimelineView(day);
		scheduleWidget.setId("scheduleWidget");
		scheduleWidget.setListener(this);

		scheduleScreen.addChild(scheduleWidget);
		scheduleScreen.relayout();
		scheduleScreen.setActive(true);
	}

	/**
	 * Public entry to showArtist for callers outside this class.
	 */
	public final void showArtistById(int id) {
		showArtist(id);
	}

	/**
	 * Three fixed entries are listed first, then one row per top-level practical node when a
	 * practical tree exists.
	 */
	private void showInfo() {
		TitleHolder info = new TitleHolder();
		info.bind("infoList", new Page("PARTNERS", "partnerList"));
		info.bind("infoList", new Page("CREDITS", "credits"));
		info.bind("infoList", new Page("MANUAL", "manual"));
		TreeNode root = App.dataStore.getPracticalRoot();
		if (root != null) {
			for (Enumeration keys = root.children.elements(); keys
					.hasMoreElements();) {
				TreeNode child = (TreeNode) keys.nextElement();
				info.bind("infoList", new PracticalItem(child));
			}
		}
		infoScreen = UiManager.load("info.xml", info);
		pushScreen(infoScreen);
	}

	/**
	 * The node with the given id is shown at the given level.
	 */
	private void showPage(String id, int level) {
		TreeNode root = App.dataStore.getPracticalRoot();

		PageDetailProvider pageDetailProvider = new PageDetailProvider(root
				.findNode(id), level, true);
		pageDetailScreen = UiManager.load("page_detail.xml",
				pageDetailProvider);
		pushScreen(pageDetailScreen);
	}

	/**
	 * Lists POIs of category 0 and sets mode 0, so centring from a partner opened here pushes the
	 * map.
	 */
	private void showPartnerList() {
		poiListMode = 0;
		poiListModel = new DefaultSpacer();
		partnerListScreen = UiManager.load("partner_list.xml", poiListModel);
		pushScreen(partnerListScreen);
		Vector pois;
		try {
			pois = BoundedMover.sort(App.dataStore
					.getUniquePoisByCategory(0),
					new PoiComparator(), true);
		} catch (DataStoreException e) {
			pois = new Vector();
			e.printStackTrace();
		}
		for (int i = 0, n = pois.size(); i < n; i++) {
			poiListModel.bind("poiList", new PoiDataProvider(
					(PoiRecord) pois.elementAt(i)));
		}
	}

	/**
	 * Lists the children of the practical node with the given id.
	 */
	private void showPractical(String id) {
		infoModel = new TitleHolder(id);
		practicalScreen = UiManager.load("practical_list.xml", infoModel);
		pushScreen(practicalScreen);

		TreeNode node = App.dataStore.getPracticalRoot().findNode(id);
		for (Enumeration keys = node.children.elements(); keys
				.hasMoreElements();) {
			TreeNode child = (TreeNode) keys.nextElement();
			infoModel.bind("infoList", new PracticalItem(child));
		}

	}

	private void showManual(int index) {
		manualScreen = UiManager.load("manual.xml", new ManualPageProvider(this,
				index));
		pushScreen(manualScreen);
	}

	private void showCredits() {
		creditsScreen = UiManager.load("credits.xml", null);
		pushScreen(creditsScreen);
	}

	/**
	 * Package-level accessors that take the controller as an argument and read its private
	 * animation and popup state.
	 */
	static TimerTask getRefreshTask(AppController controller) {
		return controller.refreshTask;
	}

	static Popup getSyncPopup(AppController controller) {
		return controller.syncPopup;
	}

	/**
	 * Percent-encodes space and the listed punctuation and copies every other character unchanged,
	 * so "a b&c" becomes "a%20b%26c". A null input returns null.
	 */
	static String urlEncode(String unencoded) {
		if (unencoded == null) {
			return null;
		}
		char c;
		StringBuffer dest = new StringBuffer(unencoded.length());
		for (int i = 0; i < unencoded.length(); i++) {
			c = unencoded.charAt(i);
			switch (c) {
			case ' ':
				dest.append("%20");
				break;
			case ',':
				dest.append("%2C");
				break;
			case '#':
				dest.append("%23");
				break;
			case '$':
				dest.append("%24");
				break;
			case '&':
				dest.append("%26");
				break;
			case '\'':
				dest.append("%27");
				break;
			case '(':
				dest.append("%28");
				break;
			case ')':
				dest.append("%29");
				break;
			case '+':
				dest.append("%2B");
				break;
			case '/':
				dest.append("%2F");
				break;
			case ':':
				dest.append("%3A");
				break;
			case ';':
				dest.append("%3B");
				break;
			case '=':
				dest.append("%3D");
				break;
			case '?':
				dest.append("%3F");
				break;
			case '@':
				dest.append("%40");
				break;
			case '[':
				dest.append("%5B");
				break;
			case ']':
				dest.append("%5D");
				break;
			case '!':
				dest.append("%21");
				break;

			default:
				dest.append(c);
			}
		}

		return dest.toString();
	}

	static Picture getUpdatePicture(AppController appController) {
		return appController.updatePicture;
	}

	/**
	 * This starts the animation on the given picture through startRefresh, not just storing it.
	 */
	static void setUpdatePicture(AppController appController,
			Picture pictureElement) {
		appController.startRefresh(pictureElement);
	}
}
