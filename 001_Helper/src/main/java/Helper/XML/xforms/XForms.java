/*
 * Holds the qualified element and attribute names used when reading XForms documents: XSL, XHTML
 * and XForms elements plus the xsi schema-location attribute. Readers compare DOM node names
 * against these strings, and Node.getNodeName() returns the prefixed name. A document that binds
 * the same namespaces to other prefixes, such as "xf:input", therefore matches none of them.
 */
package Helper.XML.xforms;

public final class XForms {
    public static final String XSI_NO_NAMESPACE_SCHEMA_LOCATION="xsi:noNamespaceSchemaLocation";

    public static final String XSL_OUTPUT="xsl:output";
    public static final String XSL_TEMPLATE="xsl:template";
    public static final String XSL_ELEMENT="xsl:element";
    public static final String XSL_ATTRIBUTE="xsl:attribute";
    public static final String XSL_APPLY_TEMPLATES="xsl:apply-templates";
    public static final String XSL_STYLESHEET="xsl:stylesheet";
    public static final String XSL_STRIP_SPACE="xsl:strip-space";
    public static final String XSL_TEXT="xsl:text";

    /**
     * XHTML names locate the head and body sections that hold the model and the visible controls.
     */
    public static final String XHTML_HTML="xhtml:html";
    public static final String XHTML_HEAD="xhtml:head";
    public static final String XHTML_BODY="xhtml:body";

    /**
     * XForms names select which reader and element class handle a body control; secret and
     * textarea are later told apart from input by these same names.
     */
    public static final String INSTANCE="xforms:instance";
    public static final String MODEL="xforms:model";
    public static final String OUTPUT="xforms:output";
    public static final String INPUT="xforms:input";
    public static final String SECRET="xforms:secret";
    public static final String TEXTAREA="xforms:textarea";
    public static final String SELECT1="xforms:select1";
    public static final String SELECT="xforms:select";
    public static final String UPLOAD = "xforms:upload";
   	public static final String SUBMIT = "xforms:submit";
    public static final String VALUE="xforms:value";
    public static final String LABEL="xforms:label";
    public static final String ITEM="xforms:item";
    public static final String EXTENSION="xforms:extension";
    public static final String HINT="xforms:hint";

    /**
     * Private constructor, so the class only serves as a holder of constants.
     */
    private XForms() {}
}
