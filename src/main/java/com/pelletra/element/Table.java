package com.pelletra.element;

import java.util.List;

/**
 * A Table consists of a head, body and foot that all are built of rows. Each
 * row contains one or more cells. A cell can be a header cell.
 * 
 */
public abstract class Table extends Element {
    private PlaceHolder _colGroups = null;

    private PlaceHolder _thead = null;

    private Tbody _tbody = null;

    private PlaceHolder _tfoot = null;

    private static final String ATTR_CELL_SPACING = "cellspacing";

    private static final String ATTR_CELL_PADDING = "cellpadding";

    /**
     * String with 1%.
     */
    public static final String MINWIDTH = "1%";

    /**
     * String with 99%.
     */
    public static final String MAXWIDTH = "99%";

    /**
     * Data header class CSS-selector.
     */
    public static final String HEADER_CLASS = "header";

    /**
     * Select class CSS-selector.
     */
    public static final String SELECT_CLASS = "select";

    /**
     * Control class CSS-selector.
     */
    public static final String CONTROL_CLASS = "control";

    /**
     * Value class CSS-selector.
     */
    public static final String VALUE_CLASS = "value";

    /**
     * Buttons class CSS-selector.
     */
    public static final String BUTTONS_CLASS = "buttons";

    /**
     * @return The HTML Tag name.
     */
    protected final String getTagName() {
        return "table";
    }

    /**
     * Constructor for a Table
     */
    protected Table() {
        super();

        // The four sections are added in this order so colgroup, thead, tbody and tfoot render in
        // HTML order. Empty placeholders render no tag.
        _colGroups = new PlaceHolder();
        super.addInlayElement(_colGroups);

        _thead = new PlaceHolder();
        super.addInlayElement(_thead);

        _tbody = new Tbody();
        super.addInlayElement(_tbody);

        _tfoot = new PlaceHolder();
        super.addInlayElement(_tfoot);

        // Spacing and padding default to 0; subclasses may override them afterwards.
        setCellSpacing(0);
        setAttribute(ATTR_CELL_PADDING, "0");
    }

    /**
     * Constructor for a Table
     * 
     * @param helper Helper to use
     */
    protected Table(Helper helper) {
        this();

        setHelper(helper);
    }

    // properties

    /**
     * Sets the cell spacing.<br>
     * Equivalent to the attribute with the same name.<br>
     * Note: Defaults to 0.
     * 
     * @param cellSpacing Actual cell spacing in pixels.
     * 
     */
    protected void setCellSpacing(int cellSpacing) {
        // Assertions only run when enabled; without them a negative value is written as it is.
        assert (cellSpacing >= 0);

        setAttribute(ATTR_CELL_SPACING, String.valueOf(cellSpacing));
    }

    /**
     * Returns the head of the table.<br>
     * Creates one when not existing yet.
     * 
     * @return The head of the table.
     */
    protected Thead getHead() {
        // The placeholder holds at most one thead, which is created lazily on first access.
        Thead thead = (Thead) _thead.getInlayElement(0);
        if (thead == null) {
            thead = new Thead();
            _thead.addInlayElement(thead);
        }
        return thead;
    }

    /**
     * Returns the body of the table.
     * 
     * @return The body of the table.
     */
    protected Tbody getBody() {
        return _tbody;
    }

    /**
     * Returns the foot of the table.<br>
     * Creates one when not existing yet.
     * 
     * @return The foot of the table.
     */
    protected Tfoot getFoot() {
        // Created on first access, so a table without calls to this method renders no tfoot.
        Tfoot tfoot = (Tfoot) _tfoot.getInlayElement(0);
        if (tfoot == null) {
            tfoot = new Tfoot();
            _tfoot.addInlayElement(tfoot);
        }

        return tfoot;
    }

    // inlays

    /**
     * Resets the table's head.
     * 
     */
    public void resetHead() {
        // The null checks guard calls made while the superclass constructor is still running,
        // before the fields are assigned.
        if (_thead != null) {
            _thead.resetInlayElements();
        }
    }

    /**
     * Resets the table's body.
     * 
     */
    public void resetBody() {
        // This has no null guard, so it must not be called during superclass construction.
        _tbody.resetInlayElements();
    }

    /**
     * Resets the table's foot.
     * 
     */
    public void resetFoot() {
        if (_tfoot != null) {
            _tfoot.resetInlayElements();
        }
    }

    /**
     * Clears the contents of the sections but keeps the placeholders and the tbody, so later rows
     * still land in the right section.
     */
    public void resetInlayElements() {
        resetHead();
        resetBody();
        resetFoot();
    }

    /**
     * Adds an element to the table's body.
     * 
     * @param element Element to add.
     */
    protected void addInlayElement(Element element) {
        // Overridden so callers' elements go into the body rather than becoming siblings of the
        // sections.
        _tbody.addInlayElement(element);
    }

    /**
     * Adds an empty row to the table's body.
     * 
     * @return The added row.
     */
    protected Row addRow() {
        Row row = new Row();
        _tbody.addInlayElement(row);

        return row;
    }

    /**
     * Access all rows of a table's body
     * 
     * @return List of rows
     */
    protected List getRows() {
        // The Class is looked up once and cached in a static field. An unsynchronized race only
        // repeats the lookup.
        return _tbody.getInlayElements(rowClass == null ? (rowClass = loadClass("com.pelletra.element.Table$Row")) : rowClass);
    }

    /**
     * Access the table's body
     * 
     * @param n Index of the row to get
     * @return A Row
     */
    protected Row getRow(int n) {
        List rows = getRows();
        // Returns null for an empty list, but an out-of-range index on a non-empty list still
        // throws.
        if (rows != null && rows.size() > 0) {
            return (Row) rows.get(n);
        }
        return null;
    }

    /**
     * Get the number of rows in the table.
     * 
     * @return The number of rows in the table.
     */
    protected int getRowCount() {
        return getRows().size();
    }

    /**
     * Adds an empty column group to the table.
     * 
     * @return The added column group.
     */
    protected ColGroup addColGroup() {
        ColGroup colGroup = new ColGroup();
        _colGroups.addInlayElement(colGroup);

        return colGroup;
    }

    /**
     * Adds a column group to the table.
     * 
     * @param span Number of columns.
     * @param className Style class of the column group.
     * @return The added column group.
     */
    protected ColGroup addColGroup(int span, String className) {
        ColGroup colGroup = addColGroup();
        colGroup.setSpan(span);
        colGroup.setClass(className);

        return colGroup;
    }

    /** static fields for Class loading optimization */
    static Class rowClass;

    static Class colClass;

    static Class cellClass;

    // implementation
    static Class loadClass(String className) {
        try {
            // A missing class turns into an error with the cause attached, because these classes
            // are expected to always be present.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            NoClassDefFoundError thrown = new NoClassDefFoundError();
            thrown.initCause(e);
            throw thrown;
        }
    }

    // inner class

    /**
     * An argument-less holder for attributes and elements.<br>
     * Doesn't render any html.
     * 
     */
    private class PlaceHolder extends NoTag {

        /**
         * Construct a PlaceHolder object.
         * 
         */
        PlaceHolder() {
            super();
        }
    }

    /**
     * Table thead representation.
     * 
     */
    protected class Thead extends Element {

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            return "thead";
        }

        /**
         * Adds an empty row to the table header.
         * 
         * @return The added row.
         */
        public Row addRow() {
            Row row = new Row();
            addInlayElement(row);

            return row;
        }

        /**
         * Access all rows of a table header.
         * 
         * @return List of rows
         */
        protected List getRows() {
            return getInlayElements(rowClass == null ? (rowClass = loadClass("com.pelletra.element.Table$Row")) : rowClass);
        }

        /**
         * Access a table row header.
         * 
         * @param n Index of the row to get
         * @return A Row
         */
        public Row getRow(int n) {
            List rows = getRows();
            if (rows != null && rows.size() > 0) {
                return (Row) rows.get(n);
            }
            return null;
        }
    }

    /**
     * Table tbody representation. Renders a html tbody tag with attributes and
     * inlayElements.
     * 
     */
    protected class Tbody extends Element {

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            return "tbody";
        }

        /**
         * Adds an row to the table body.
         * 
         * @return The added row.
         */
        public Row addRow() {
            Row row = new Row();
            addInlayElement(row);

            return row;
        }

        /**
         * Access all rows of a table body.
         * 
         * @return List of rows
         */
        protected List getRows() {
            return getInlayElements(rowClass == null ? (rowClass = loadClass("com.pelletra.element.Table$Row")) : rowClass);
        }

        /**
         * Access a table row.
         * 
         * @param n Index of the row to get
         * @return A Row
         */
        public Row getRow(int n) {
            List rows = getRows();
            if (rows != null && rows.size() > 0) {
                return (Row) rows.get(n);
            }
            return null;
        }
    }

    /**
     * Table tfoot representation.
     * 
     */
    protected class Tfoot extends Element {

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            return "tfoot";
        }

        /**
         * Adds an row to the table foot.
         * 
         * @return The added row.
         */
        public Row addRow() {
            Row row = new Row();
            addInlayElement(row);

            return row;
        }

        /**
         * Access all rows of a table foot.
         * 
         * @return List of rows
         */
        protected List getRows() {
            return getInlayElements(rowClass == null ? (rowClass = loadClass("com.pelletra.element.Table$Row")) : rowClass);
        }

        /**
         * Access a table row foot.
         * 
         * @param n Index of the row to get
         * @return A Row
         */
        public Row getRow(int n) {
            List rows = getRows();
            if (rows != null && rows.size() > 0) {
                return (Row) rows.get(n);
            }
            return null;
        }
    }

    /**
     * Table tr representation.
     * 
     */
    public static class Row extends Element {

        /**
         * Constructor for a row.
         * 
         */
        protected Row() {
        }

        /**
         * Constructor for a row.
         * 
         * @param helper Helper to use
         */
        protected Row(Helper helper) {
            super(helper);
        }

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            return "tr";
        }

        /**
         * Adds a new cell to the row.
         * 
         * @return the new cell.
         */
        public Cell addCell() {
            // addCell with no arguments creates a td cell.
            return addCell(false);
        }

        /**
         * Adds a new cell to the row.
         * 
         * @param isHeader Cell is header?
         * @return the new cell.
         */
        public Cell addCell(boolean isHeader) {

            Cell cell = new Cell(isHeader);
            addInlayElement(cell);

            return cell;
        }

        /**
         * Adds a new cell to the row.
         * 
         * @param el Element to put in the cell.
         * @return the new cell.
         */
        public Cell addCell(Element el) {

            return addCell(el, false);
        }

        /**
         * Adds a new cell to the row.
         * 
         * @param el Element to put in the cell.
         * @param isHeader Cell is header?
         * @return the new cell.
         */
        public Cell addCell(Element el, boolean isHeader) {

            Cell cell = new Cell(el, isHeader);
            addInlayElement(cell);

            return cell;
        }

        /**
         * Adds a new cell to the row.
         * 
         * @param st Text to put in the cell.
         * @return the new cell.
         */
        public Cell addCell(String st) {

            return addCell(st, false);
        }

        /**
         * Adds a new cell to the row.
         * 
         * @param st Text to put in the cell.
         * @param isHeader Cell is header?
         * @return the new cell.
         */
        public Cell addCell(String st, boolean isHeader) {

            Cell cell = new Cell(st, isHeader);
            addInlayElement(cell);

            return cell;
        }

        /**
         * Access a table cell.
         * 
         * @param n Index of the cell to get.
         * @return the cell.
         */
        public Cell getCell(int n) {
            // Indexes all inlay elements, not only cells, so it assumes the row holds nothing but
            // cells.
            return (Cell) getInlayElement(n);
        }

        /**
         * Access all cells of a table row.
         * 
         * @return List of cells
         */
        public List getCells() {
            return getInlayElements(cellClass == null ? (cellClass = loadClass("com.pelletra.element.Table$Cell")) : cellClass);
        }

        /**
         * Get the number of cells in the row.
         * 
         * @return The number of cells in the row.
         */
        public int getCellCount() {
            return getCells().size();
        }
    }

    /**
     * Table td or th representation.
     * 
     */
    public static class Cell extends Element {
        private boolean isHeader = false;

        /**
         * Construct for a cell.
         * 
         * @param isHeader Cell is header?
         */
        public Cell(boolean isHeader) {
            super();
            // The Element and String constructors repeat this call after this(isHeader); it is
            // harmless but redundant.
            setUnselectable(true);
            setIsHeader(isHeader);
        }

        /**
         * Construct for a cell.
         * 
         * @param el Element to put into the cell
         * @param isHeader Cell is header?
         */
        public Cell(Element el, boolean isHeader) {
            this(isHeader);

            setUnselectable(true);
            setInlayElement(el);
        }

        /**
         * Construct for a cell.
         * 
         * @param st String to put into the cell
         * @param isHeader Cell is header?
         */
        public Cell(String st, boolean isHeader) {
            this(isHeader);

            setUnselectable(true);
            setInlayElement(st);
        }

        /**
         * Accessor for a cell's is-header state.
         * 
         * @param isHeader Cell is header?
         */
        public void setIsHeader(boolean isHeader) {
            this.isHeader = isHeader;
        }

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            // The header flag only picks th or td when the cell is rendered, so it can be changed
            // after construction.
            return isHeader ? "th" : "td";
        }

        /**
         * Sets the number of the rows the cell should span.
         * 
         * @param rowSpan Number of the rows cell should span.
         */
        public void setRowSpan(int rowSpan) {
            assert (rowSpan > 0);

            // A span of 1 is the HTML default, so the attribute is removed instead of being
            // written.
            if (rowSpan <= 1) {
                removeAttribute("rowspan");
            }
            else {
                setAttribute("rowspan", String.valueOf(rowSpan));
            }
        }

        /**
         * Sets the number of the columns the cell should span.
         * 
         * @param colSpan Number of the columns cell should span.
         */
        public void setColSpan(int colSpan) {
            assert (colSpan > 0);

            if (colSpan <= 1) {
                removeAttribute("colspan");
            }
            else {
                setAttribute("colspan", String.valueOf(colSpan));
            }
        }

        /**
         * Adds any element to the cell.
         * 
         * @param el any element
         * 
         */
        public void setInlayElement(Element el) {
            super.setInlayElement(el);
        }

        /**
         * Adds any string to the cell.
         * 
         * @param st any string
         * 
         */
        public void setInlayElement(String st) {
            super.setInlayElement(st);
        }

        /**
         * Adds any string to the cell.
         * 
         * @param str String
         */
        public void addInlayElement(String str) {
            super.addInlayElement(str);
        }

        /**
         * Adds any element to the cell.
         * 
         * @param el any element
         * 
         */
        public void addInlayElement(Element el) {
            super.addInlayElement(el);
        }

        /**
         * Adds any element container to the cell.
         * 
         * @param elementList any element container containing elements
         * 
         */
        public void addInlayElements(List elementList) {
            super.addInlayElements(elementList);
        }

        /**
         * Adds an break element to the cell.
         */
        public void addInlayBreak() {
            super.addInlayBreak();
        }

    }

    /**
     * Table colGroup representation.
     * 
     */
    protected class ColGroup extends Element {

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            return "colgroup";
        }

        /**
         * Sets the number of the columns the column group has.
         * 
         * @param span Number of the columns cell should span.
         */
        public void setSpan(int span) {
            setAttribute("span", Integer.toString(span));
        }

        /**
         * Returns the number of the columns the column group has.
         * 
         * @return Number of the columns cell should span.
         */
        public int getSpan() {

            String spanString = getAttribute("span");

            try {
                return Integer.parseInt(spanString);
            }
            catch (NumberFormatException e) {
                // A missing or non-numeric span attribute is reported as -1.
                return -1;
            }
        }

        /**
         * Adds an empty column to the column group.
         * 
         * @return The added column.
         */
        public Col addCol() {
            Col col = new Col();
            addInlayElement(col);

            return col;
        }

        /**
         * Add a column to the column group.
         * 
         * @param span Number of the columns cell should span.
         * @param colWidth Width of the column.
         * @return The added column.
         */
        public Col addCol(int span, String colWidth) {
            Col col = new Col(span, colWidth);
            addInlayElement(col);

            return col;
        }

        /**
         * Access all cols of the column group.
         * 
         * @return List of columns
         */
        protected List getCols() {
            return getInlayElements(colClass == null ? (colClass = loadClass("com.pelletra.element.Table$Col")) : colClass);
        }

        /**
         * Access a column.
         * 
         * @param n Index of the column to get
         * @return The column.
         */
        public Col getCol(int n) {
            List cols = getCols();
            if (cols != null && cols.size() > 0) {
                return (Col) cols.get(n);
            }

            return null;
        }
    }

    /**
     * Table col representation.
     * 
     */
    protected class Col extends Element {

        /**
         * Construct a col representation.
         * 
         */
        protected Col() {
            super();
        }

        /**
         * Construct a col representation for a column.
         * 
         * @param span Number of the columns cell should span.
         * @param colWidth Width of the column.
         */
        protected Col(int span, String colWidth) {
            this();

            setSpan(span);
            setWidth(colWidth);
        }

        /**
         * Utility method.
         * {@inheritDoc}
         */
        protected String getTagName() {
            return "col";
        }

        /**
         * Sets the number of the columns the column has.
         * 
         * @param span Number of the columns cell should span.
         * 
         */
        public void setSpan(int span) {
            setAttribute("span", Integer.toString(span));
        }

        /**
         * Returns the number of the columns the column has.
         * 
         * @return Number of the columns cell should span.
         */
        public int getSpan() {
            String spanString = getAttribute("span");
            try {
                return Integer.parseInt(spanString);
            }
            catch (NumberFormatException e) {
                return -1;
            }
        }

        /**
         * Sets the columns width.
         * 
         * @param width Width of the column as HTML string ("10", "15%").
         */
        public void setWidth(String width) {
            // The extra true flag is passed through to Element.setAttribute.
            setAttribute("width", width, true);
        }

        /**
         * Returns the columns width.
         * 
         * @return Width of the column as HTML string ("10", "15%").
         */
        public String getWidth() {
            return getAttribute("width");
        }
    }
}
