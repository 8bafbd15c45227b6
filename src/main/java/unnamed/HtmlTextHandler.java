/*
 * Turns HTML parse callbacks into children of a TextAreaElement: styled words, pictures, line
 * breaks and link buttons. Text is held in pendingText and written out on the next tag, using the
 * bold, italic and underline counters as they stand at that moment. Anchors turn their text into a
 * button that dispatches a browser Invocation with the href.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

final class HtmlTextHandler implements HtmlHandler {

	/**
	 * These are nesting counters rather than flags, so in <b><strong>x</strong> y</b> the y stays
	 * bold after the inner tag closes.
	 */
	private short boldDepth;
	private short italicDepth;
	private short underlineDepth;
	private String pendingText;
	private String linkUrl;

	private TextAreaElement output;

	HtmlTextHandler(TextAreaElement output) {
		this.output = output;
		boldDepth = 0;
		italicDepth = 0;
		underlineDepth = 0;
		pendingText = null;
		linkUrl = null;
	}

	public void handleStartTag(String name, Hashtable attributes) {

		// Flushing first gives text before this tag the styles that were active before it.
		flushText();

		if ("b".equals(name) || "strong".equals(name)) {
			++boldDepth;
		} else if ("i".equals(name)) {
			++italicDepth;
		} else if ("u".equals(name)) {
			++underlineDepth;
		} else if ("a".equals(name)) {
			Object ref;
			if ((ref = attributes.get("href")) != null) {
				linkUrl = (String) ref;
			}
		} else if ("img".equals(name)) {
			Object src;
			if ((src = attributes.get("src")) != null) {
				output.addChild(new Picture().setSrc((String) src));
			}
		}
	}

	public void handleText(String text, boolean inPre) {
		// Only the latest run is kept. A second call before any tag replaces the first unflushed
		// text.
		pendingText = text;
	}

	public void handleEndTag(String name) {
		if ("a".equals(name)) {

			// The address is handed to the action as its argument, never read as script.
			final String url = linkUrl;
			Item button = new ButtonElement("hyperlink") {
				public boolean onSelect() {
					if (url == null) {
						return false;
					}
					Invocation open = new Invocation("browser");
					open.setArgs(new Object[] { url });
					UiManager.dispatch(open);
					return true;
				}
			};
			// The link text becomes the button label and does not go through flushText, so it
			// carries no bold, italic or underline.
			button.addChild(new Text().setText(pendingText));
			linkUrl = null;

			output.addChild(button);
			pendingText = null;
			return;
		}

		flushText();

		if ("br".equals(name) || "p".equals(name) || "div".equals(name)) {
			// Each br, p or div end tag adds a break, a single-space text and another break.
			output.addChild(new Item("break"));

			if ("br".equals(name) || "p".equals(name) || "div".equals(name)) {
				output.addChild(new Text().setText(" "));
				output.addChild(new Item("break"));
			}
		} else if ("b".equals(name) || "strong".equals(name)) {
			--boldDepth;
		} else if ("i".equals(name)) {
			--italicDepth;
		} else if ("u".equals(name)) {
			--underlineDepth;
		}
	}

	public void finish() {
	}

	private void flushText() {
		if (pendingText != null) {

			int attributes = 0; // plain

			if (boldDepth != 0) {
				attributes |= Font.STYLE_BOLD;
			}
			if (italicDepth != 0) {
				attributes |= Font.STYLE_ITALIC;
			}
			if (underlineDepth != 0) {
				attributes |= Font.STYLE_UNDERLINED;
			}

			TextAreaElement.appendWordsTo(output, pendingText, attributes);
			pendingText = null;
		}
	}

}
