package com.pelletra.element;

/**
 * Frameset content
 */
public abstract class FrameSet extends Element
{
    /**
     * Constructor
     * @param helper Helper instance
     */
    public FrameSet(final Helper helper)
    {
        super(helper);
    }

    /**
     * Constructor
     * @param helper Helper instance
     * @param rows A horizontal frame configuration string
     * @param cols A vertical frame configuration string 
     */
    public FrameSet(final Helper helper, final String rows, final String cols)
    {
        this(helper);
        // Rows is set before cols; both pass true as the third argument to the attribute setter.
        setRows(rows);
        setCols(cols);
    }

    /** @see com.pelletra.element.Element#getTagName() */
    protected final String getTagName()
    {
        return "frameset";
    }

    /** @param rows A horizontal frame configuration string */
    protected void setRows(final String rows)
    {
        setAttribute("rows", rows, true);
    }

    /** @param cols A vertical frame configuration string */
    protected void setCols(final String cols)
    {
        setAttribute("cols", cols, true);
    }

    /** @param frame Adds a frame */
    protected void addFrame(final Frame frame)
    {
        // Frames are rendered in the order they are added.
        inlayElements.add(frame);
    }

    /** @param frameSet Adds a frame set */
    protected void addFrame(final FrameSet frameSet)
    {
        // A nested frame set goes into the same inlay list as plain frames, so ordering between
        // them is kept.
        inlayElements.add(frameSet);
    }

    /** Frame element */
    protected class Frame extends Element
    {
        /**
         * Constructor
         * @param helper Helper instance
         */
        public Frame(final Helper helper)
        {
            super(helper);
        }

        /**
         * @param helper Helper instance
         * @param name Frame name
         * @param src Frame source 
         */
        public Frame(final Helper helper, final String name, final String src)
        {
            this(helper);
            // The name is set before the source, through the inherited setter.
            setName(name);
            setSrc(src);
        }

        /** @param src Frame source  */
        public void setSrc(final String src)
        {
            setAttribute("src", src);
        }

        /** @see com.pelletra.element.Element#getTagName() */
        protected final String getTagName()
        {
            return "frame";
        }
    }
}
