/*
 * Abstract base for full HTML pages that renders itself as a doctype followed by an html element.
 * toString sets the page's own inlay elements aside and builds a head from the title, style
 * sheets, meta elements and script files. A frameset page gets its children placed directly after
 * the head; any other page gets them wrapped in a body along with the inline script and the onload
 * and onunload handlers. After rendering, the saved inlay list is put back, so toString can be
 * called more than once and content can still be added between calls.
 */
package com.pelletra.element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class Page extends Element
 {
 
 private String title = "";

 public void setTitle(String title)
  {
   this.title = title;
  }

 public String getTitle()
  {
   return title;
  }

 /**
  * Being a set, duplicate style sheet URLs are rendered once, in no fixed order.
  */
 private HashSet styleSheets = new HashSet();

 protected void addStyleSheet(String styleSheet)
  {
   styleSheets.add(styleSheet);  
  }

 protected Collection getStyleSheets()
  {
   return styleSheets;
  }

 private List metaElements = new ArrayList();

 /**
  * Both values must be non-empty, as the assertions check.
  */
 public void addMeta(String httpEquiv, String content)
  {
   assert httpEquiv != null && httpEquiv.length() > 0;
   assert content != null && content.length() > 0;
   
   metaElements.add(new Meta(httpEquiv, content));
  }

 protected final String getTagName()
  {
   return "html";
  }

 public Page(Helper helper, String title)
  {
   super(helper);
   setTitle(title);
  }
  
 /**
  * Prefixed to the rendered html element in toString.
  */
 protected String getHeader()
  {
   return
    "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" "+
    "\"http://www.w3.org/TR/html4/strict.dtd\">\n";
  }

 private String onLoadScript = null;
 private String onUnloadScript = null;

 public String toString()
  {
   Collection scriptFiles = getScriptFiles();

   assert scriptFiles != null;
   
   String script = getScript();

   // Has to be evaluated before the reset below, since it inspects the current inlay elements.
   boolean isFrameSet = isFrameSet();
   // The current list is kept so that head and body can become the page's only children while
   // rendering; it is restored after the HTML is produced.
   List pageInlayElements = inlayElements;
   resetInlayElements();

   Head head = new Head();
   head.addInlayElement(new Title(title));
   
   for (Iterator i = styleSheets.iterator(); i.hasNext(); )
    {
     String styleSheetURL = (String)i.next();
     head.addInlayElement(new StyleSheet(styleSheetURL));
    }
   
   head.addInlayElements(metaElements);
   
   for (Iterator i = scriptFiles.iterator(); i.hasNext(); )
    {
     ScriptFile scriptFile = new ScriptFile((String)i.next());
     head.addInlayElement(scriptFile);
    }
   
   // The assertion in addInlayElement passes here because the children were just reset.
   addInlayElement(head);

   if (isFrameSet)
    {
     // Uses addInlayElements rather than addInlayElement, so the FrameSet is added without the
     // not-frameset assertion.
     addInlayElements(pageInlayElements);
    }
   else
    {
     Body body = new Body();
     body.addInlayElements(pageInlayElements);
     
     addInlayElement(body);

     // The inline script is appended after the content, so it is the last child of the body.
     if (script.length() > 0)
      body.addInlayElement(new InlayScript(script));

     if (onLoadScript != null && onLoadScript.length() > 0)
      body.setAttribute("onload", onLoadScript);
     
     if (onUnloadScript != null && onUnloadScript.length() > 0)
      body.setAttribute("onunload", onUnloadScript);

    }
   
   String html = getHeader()+getOuterHtml();

   // Restores the page content, so head and body are rebuilt on every call.
   inlayElements = pageInlayElements;

   return html;
  }

 
 public void addInlayElement(Element element)
  {
   // Once the only child is a FrameSet, adding another Element fails the assertion.
   assert !isFrameSet();
   super.addInlayElement(element);
  }
    
 public void addInlayElement(String string)
  {
   super.addInlayElement(string);
  }
   
 public void setInlayElement(Element element)
  {
   super.setInlayElement(element);
  }

 public void setInlayElement(String string)
  {
   super.setInlayElement(string);
  }
  
 public void setInlayElements(List elements)
  {
   super.setInlayElements(elements);
  }
  
 public void addInlayElements(List elements)
  {
   super.addInlayElements(elements);
  }
  
 public void addInlayBreak()
  {
   super.addInlayBreak();
  }

  
 public void setOnload(String script)
  {
   onLoadScript = script;
  }

 public void setOnunload(String script)
  {
   onUnloadScript = script;
  }

 protected boolean isFrameSet()
  {
   // True only when there is exactly one child and that child is a FrameSet.
   return
    inlayElements.size() == 1 && inlayElements.get(0) instanceof FrameSet;
  }

 protected class Head extends Element
  {
   protected String getTagName()
    {
     return "head";
    }

  }

 protected class Body extends Element
  {
   protected String getTagName()
    {
     return "body";
    }
  }

 protected class Meta extends Element
  {
   public Meta(String name, String content)
    {
     setAttribute("http-equiv", name);
     setAttribute("content", content);
    }
  
   protected String getTagName()
    {
     return "meta";
    }
  
   protected boolean isCloseBodyTag() 
    {
     return true;
    }
    
  }
      
 protected class Title extends Element
  {
   /**
    * Replaces the title element's content with the given text.
    */
   public void setTitle(String title)
    {
     setInlayElement(title);
    }
    
   public Title()
    {
     super();
    }

   public Title(String title)
    {
     this();
     setTitle(title);      
    }
   
   protected String getTagName()
    {
     return "title";
    }
   
  }
  
 }
