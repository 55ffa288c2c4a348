/*
 * A paragraph element that renders as a "p" tag and is marked unselectable at construction. Each
 * inlay method here only delegates to the Element implementation, so P exposes that content API
 * publicly without changing how it behaves.
 */
package com.pelletra.element;

import java.util.List;

public class P extends Element
 {
 
 protected final String getTagName() 
  {
   return "p";
  }
  
 public P(Helper helper)
  {
   super(helper);
   setUnselectable(true);
  }
  
 public P(Helper helper, String pText)
  {
   super(helper);
   // Marked unselectable before any content is added, in both constructors.
   setUnselectable(true);
   
   // The given text becomes the paragraph's first inlay element.
   addInlayElement(pText);
  }
  
 public void addInlayElement(Element element)
  {
   super.addInlayElement(element);
  }
    
 public void addInlayElement(String string)
  {
   super.addInlayElement(string);
  }
  
 public void addInlayElements(List elements)
  {
   super.addInlayElements(elements);
  }  
  
 public void addInlayBreak()
  {
   super.addInlayBreak();
  }    
 
 public void addInlaySpacer()
  {
   super.addInlaySpacer();
  }
   
 public void setInlayElement(Element element)
  {
   super.setInlayElement(element);
  }

 public Element getInlayElement(int index)
  {
   return super.getInlayElement(index);
  }
  
 public List getInlayElements()
  {
   return super.getInlayElements();
  }
  
 public List getInlayElements(int beginIndex, int endIndex)
  {
   return super.getInlayElements(beginIndex, endIndex);
  }
  
 public int getInlayElementCount()
  {
   return super.getInlayElementCount();
  }
  
 public void setInlayElement(int index, Element element)
  {
   super.setInlayElement(index, element);
  }
  
 public void insertInlayElement(int index, Element element)
  {
   super.insertInlayElement(index, element);
  }
  
 public void setInlayElements(List elements)
  {
   super.setInlayElements(elements);
  }
  
 public void setInlayElement(String string)
  {
   super.setInlayElement(string);
  }
  
 public void resetInlayElements()
  {
   super.resetInlayElements();
  }
  
 }
