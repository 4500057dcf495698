package se.welroria.swish.dialog;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * SAX handler that copies text of the known elements into public fields. Element names are matched
 * ignoring case.
 */
final class BrandingXmlHandler implements ContentHandler
{
	private String      currentText;
	private String      currentElement;
	public  String      result;
	public  String      brandingId;
	public  String      brandingVersion;
	public  String      downloadLink;
	public  String      message;
	public  String      zipFile;
	final   BrandingManager manager;

	BrandingXmlHandler(final BrandingManager mgr)
	{
		manager = mgr;
	}

	@Override
	public final void characters(final char[] ch, final int start, final int length)
	{
		// The parser may split an element's text over several calls, so the pieces are joined.
		currentText = (currentText == null ? "" : currentText) + new String(ch, start, length);

		if (currentElement.toUpperCase().equalsIgnoreCase("RESULT"))
		{
			result = currentText;
		} else if (currentElement.toUpperCase().equalsIgnoreCase("ZIPFILE"))
		{
			zipFile = currentText;
		} else if (currentElement.toUpperCase().equalsIgnoreCase("BRANDINGID"))
		{
			brandingId = currentText;
		} else if (currentElement.toUpperCase().equalsIgnoreCase("BRANDINGVERSION"))
		{
			brandingVersion = currentText;
		} else if (currentElement.equalsIgnoreCase("Message"))
		{
			message = currentText;
		} else if (currentElement.toUpperCase().equalsIgnoreCase("DOWNLOADLINK"))
		{
			downloadLink = currentText;
		}
	}

	@Override
	public final void endDocument()
	{
	}

	@Override
	public final void endElement(final String nsIgnored, final String lnIgnored, final String qIgnored)
	{
		// Clears the text and the element, so text after the end tag goes to no field.
		if (currentText != null)
		{
			currentText = null;
		}
		currentElement = "";
	}

	@Override
	public final void endPrefixMapping(final String prefix)
	{
	}

	@Override
	public final void ignorableWhitespace(final char[] ch, final int start, final int length)
	{
	}

	@Override
	public final void processingInstruction(final String target, final String data)
	{
	}

	@Override
	public final void setDocumentLocator(final Locator locator)
	{
	}

	@Override
	public final void skippedEntity(final String name)
	{
	}

	@Override
	public final void startDocument()
	{
	}

	@Override
	public final void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts)
	{
		// Uses the local name, so matching ignores any prefix and needs the parser to report local
		// names. Text before the start tag is dropped.
		currentElement = localName;
		currentText = null;
	}

	@Override
	public final void startPrefixMapping(final String prefix, final String uri)
	{
	}
}
