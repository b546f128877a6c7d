/*
 * Receives SAX callbacks and turns the element tree into a tree of EffectItemBuilders.
 * startElement creates a builder for each supported tag, links it to the innermost open builder as
 * parent, hands it the element's attributes and pushes it. endElement pops it, calls buildFinish,
 * which for most builders attaches it to that parent, and remembers it. Because SAX ends children
 * before parents, every child is finished before its parent. After parsing, getResult returns the
 * product of the last builder to finish.
 */
package com.vivo.videoeditorsdk.themeloader;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * this class help to transform xml content to a effect object
 */
public class ThemeContentHandler extends DefaultHandler {

    private String TAG = "DataParser";

    /**
     * Holds the last builder finished; for a document whose root tag is supported, that is the
     * root. It stays null if no supported tag has closed.
     */
    EffectItemBuilder mResult;
    /**
     * Supported start tags push a builder and their end tags pop and finish it, so the top of the
     * stack is always the innermost open supported element.
     */
    Stack<EffectItemBuilder> mXMLItemStack = new Stack<>();
    /** One entry per open element: whether its start tag pushed a builder. */
    Stack<Boolean> mPushedStack = new Stack<>();


    private void print(Attributes attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getLength(); i++) {
                Logger.v(TAG, attrs.getQName(i) + " = " + attrs.getValue(i));
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void endDocument() {
        Logger.v(TAG, "endDocument");
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        Logger.v(TAG, "endElement: " + name);
        // Popping the flag first keeps both stacks aligned: an unsupported element pushed false
        // and so pops no builder.
        if (!mPushedStack.pop()) {
            return;
        }
        EffectItemBuilder item = mXMLItemStack.pop();
        item.buildFinish();
        mResult = item;
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        super.endPrefixMapping(prefix);
    }

    @Override
    public void error(SAXParseException e) throws SAXException {
        super.error(e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        super.fatalError(e);
    }

    public Object getResult() {
        // Valid only after a supported element has closed; before that mResult is null and this
        // call throws.
        return mResult.getResult();
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        super.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void notationDecl(String name, String publicId, String systemId)
            throws SAXException {
        super.notationDecl(name, publicId, systemId);
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        super.processingInstruction(target, data);
    }

    @Override
    public InputSource resolveEntity(String publicId,
                                     String systemId) throws IOException, SAXException {
        return super.resolveEntity(publicId, systemId);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        super.setDocumentLocator(locator);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        super.skippedEntity(name);
    }

    @Override
    public void startDocument() {
        Logger.v(TAG, "startDocument");
    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) {
        Logger.v(TAG, "startElement: " + name + ", attr: ");
        EffectItemBuilder item = EffectItemBuilder.createItemByType(name);
        // Unsupported tags still record a flag so the matching endElement stays in step. Their
        // nested supported elements attach to the nearest supported ancestor, since that is still
        // the stack top.
        if (null == item) {
            Logger.e(TAG,"Unsupported xml tag " + name);
            mPushedStack.push(false);
            return;
        }

        if (mXMLItemStack.size() > 0) {
            // The parent is set before attributes are applied, so it is available while they are
            // handled. The first supported element gets no setParent call.
            item.setParent(mXMLItemStack.get(mXMLItemStack.size() - 1));
        }

        String[] keys = new String[attributes.getLength()];
        String[] vals = new String[attributes.getLength()];
        // Attributes are copied into parallel key and value arrays in document order, so a builder
        // such as TextureBuilder can scan all of them before applying any.
        for (int i = 0; i < attributes.getLength(); i++) {
            Logger.v(TAG, attributes.getQName(i) + " = " + attributes.getValue(i));
            keys[i] = attributes.getQName(i);
            vals[i] = attributes.getValue(i);
        }
        item.setAttributes(keys, vals);
        // Pushed after its attributes are applied; from here on its child elements see it as their
        // parent.
        mXMLItemStack.push(item);
        mPushedStack.push(true);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void unparsedEntityDecl(String name, String publicId,
                                   String systemId, String notationName) throws SAXException {
        super.unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    @Override
    public void warning(SAXParseException e) throws SAXException {
        super.warning(e);
    }
}
