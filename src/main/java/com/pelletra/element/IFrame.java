package com.pelletra.element;

import org.apache.commons.lang.StringUtils;

/**
 * iFrame basic object
 */
public class IFrame extends Element
{
    /** Scrolling is found where needed */
    public static final IFrameScrolling AUTO = new IFrameScrolling("auto");
    /** Scrolling is always enabled */
    public static final IFrameScrolling YES = new IFrameScrolling("yes");
    /** Scrolling is never enabled */
    public static final IFrameScrolling NO = new IFrameScrolling("no");
    /** Default */
    public static final IFrameScrolling DEFAULT = AUTO;

    /** @param helper Helper instance */
    public IFrame(final Helper helper)
    {
        super(helper);
        // Sets a src from the start; an empty value becomes the blank page.
        setSrc("");
    }

    /**
     * @param helper Helper instance
     * @param src Source url
     */
    public IFrame(final Helper helper, final String src)
    {
        this(helper);
        setSrc(src);
    }

    /**
     * @param helper Helper instance
     * @param src Source url
     * @param name Target name
     * @param frameBorder Frame border view
     * @param scrolling Scrolling view 
     * @param title Title to use on mouse over
     */
    public IFrame(final Helper helper, final String src, final String name, final boolean frameBorder, final IFrameScrolling scrolling, final String title)
    {
        this(helper, src);
        setName(name);
        setFrameBorder(frameBorder);
        setScrolling(scrolling);
        setTitle(title);
    }

    /** @param src Source url */
    public void setSrc(final String src)
    {
        if (StringUtils.isEmpty(src))
        {
            // An empty src is replaced by a blank page
            setAttribute("src", "blank.html");
        }
        else setAttribute("src", src);
    }

    /** @param frameBorder Frame border view */
    public void setFrameBorder(final boolean frameBorder)
    {
        // The boolean is rendered as "1" or "0".
        setAttribute("frameborder", frameBorder ? "1" : "0");
    }

    /** @param scrolling Scrolling view */
    public void setScrolling(final IFrameScrolling scrolling)
    {
        // Null would fail on toString in the next line.
        assert scrolling != null;
        setAttribute("scrolling", scrolling.toString());
    }

    /** @param title Title to use on mouse over */
    public void setTitle(final String title)
    {
        // The title is set with the third flag true, like other free-text attributes such as alt
        // and target.
        setAttribute("title", title, true);
    }

    /**
     * @param onLoad onload script
     * @param append true if we should append to the existing onload property
     */
    public void setOnLoad(final String onLoad, final boolean append)
    {
        setScriptHandler("onload", onLoad, append);
    }

    /**
     * @param onLoad onload script (appends)
     */
    public void setOnLoad(final String onLoad)
    {
        // The one-argument form appends to any existing onload handler and does not replace it.
        setOnLoad(onLoad, true);
    }

    /**
     * @see com.pelletra.element.Element#getTagName()
     */
    protected String getTagName()
    {
        return "iframe";
    }

    /** Scrolling class */
    public static class IFrameScrolling
    {
        /**
         * Rendered exactly as given, so new instances must hold a value valid for the scrolling
         * attribute.
         */
        private final String name;

        /**
         * @param name Scrolling value
         */
        public IFrameScrolling(final String name)
        {
            this.name = name;
        }

        /**
         * @see java.lang.Object#toString()
         */
        public String toString()
        {
            return name;
        }
    }
}
