/*
 * SAX content handler that keeps the text of the last RESULT, MESSAGE and DOWNLOADLINK elements in
 * its public fields, matching them by local name and ignoring case. startElement sets the current
 * element and clears the text buffer. characters appends to the buffer and copies it to the
 * matching field. endElement clears both.
 */
package se.welroria.swish.ui;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

final class ResultXmlHandler implements ContentHandler {
	/**
	 * Null until a matching element has text.
	 */
	public String result;
	public String message;
	public String downloadLink;
	private String currentText;
	private String currentElement;
	final LanguageSelector selector;

	private ResultXmlHandler(LanguageSelector selector) {
		this.selector = selector;
	}

	ResultXmlHandler(LanguageSelector selector, byte ignored) {
		this(selector);
	}

	@Override
	public final void setDocumentLocator(Locator locator) {}

	@Override
	public final void startDocument() {}

	@Override
	public final void endDocument() {}

	@Override
	public final void startPrefixMapping(String prefix, String uri) {}

	@Override
	public final void endPrefixMapping(String prefix) {}

	@Override
	public final void startElement(String namespaceURI, String localName,
			String qualifiedName, Attributes atts) {
		// Cleared on endElement, so text after a closing tag goes to no element. Text before the
		// start tag is dropped.
		this.currentElement = localName;
		this.currentText = null;
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qualifiedName) {
		if (this.currentText != null) {
			this.currentText = null;
		}
		this.currentElement = "";
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// The parser may split an element's text over several calls, so the pieces are joined.
		this.currentText = (this.currentText == null ? "" : this.currentText) + new String(ch, start, length);
		// Example: in <result>a<x/>b</result>, the end of x blanks the element name, so result
		// stays "a". A later second <result> overwrites the first, because the buffer restarts at
		// each start tag.
		if (this.currentElement.toUpperCase().equalsIgnoreCase("RESULT")) {
			this.result = currentText;
		} else if (this.currentElement.toUpperCase().equalsIgnoreCase("MESSAGE")) {
			this.message = currentText;
		} else if (this.currentElement.toUpperCase().equalsIgnoreCase("DOWNLOADLINK")) {
			this.downloadLink = currentText;
		}
	}

	@Override
	public final void ignorableWhitespace(char[] ch, int start, int length) {}

	@Override
	public final void processingInstruction(String target, String data) {}

	@Override
	public final void skippedEntity(String name) {}
}
