package com.pelletra.element;

import com.pelletra.element.form.Button;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class ButtonBar.
 */
public class ButtonBar extends Table 
{
  private static final String CLASS_BUTTON_BAR = "buttonbar";  
	private static final String CLASS_LEFT = "left";
	private static final String CLASS_CENTER = "center";
	private static final String CLASS_RIGHT = "right";
  /**
   * Buttons to be aligned on left, center and right of the bar.
   */  
	List[] buttons = new List[] {new ArrayList(), new ArrayList(),
			new ArrayList()};
  
  private static final int LEFT = 0;
  private static final int CENTER = 1;
  private static final int RIGHT = 2;
  
  private boolean _hidden = false;
  
  /**
   * Construction  <br>
   * @param helper a Helper object.
   */  
  public ButtonBar (Helper helper) 
  {
    super (helper);
    
    this.setClass (CLASS_BUTTON_BAR);

  }

  /**
   * Adds a new button to the left bar.  
   * @param button the button to be added.
   */  
  public void addLeftButton (Button button)
  { 
    this.addButton (LEFT, button);
  }


  /**
   * Adds a new button to the center bar.  
   * @param button the button to be added.
   */  
  public void addCenterButton (Button button)
  {
    this.addButton (CENTER, button);
  }
  
  /**
   * Adds a new button to the right bar.
   * @param button the button to be added.
   */  
  public void addRightButton (Button button)
  {
    this.addButton (RIGHT, button);
  }
  
  /**
   * Hides the Button Bar 
   */  
  public void hide()
  {
  	_hidden = true;
  }
  
  /**
   * @returns true if this button bar has some buttons or false otherwise.
   */
  public boolean hasButtons()
  {
  	// Counts every bar, so a bar marked hidden still reports its buttons.
  	return (buttons[LEFT].size() + buttons[CENTER].size() + buttons[RIGHT].size() > 0);  		
  }
  
  /** 
   * Overriden method that builds the left, center and right cells before calling the parent's getInnerHtml.  
   * @return a string with the InnerHTML.
   */  
  public String getInnerHtml()
  {
    
    // A new row is added on each render; rows from an earlier render are cleared first so a repaint
    // starts over.
    if (this.getRowCount() > 0)
    {
      this.resetInlayElements();
    }
    Row row = this.addRow();
    
    Cell cell = row.addCell();
    cell.setClass (CLASS_LEFT);
         
    // Left cell padding is dropped when the bar is hidden or has no left buttons, but the cell
    // stays so the layout holds.
    if (_hidden || buttons[ LEFT ].size() == 0)
    {
    	hideCell (cell);
    }
    // Add the button on the left bar.
    addButtons (cell, buttons[ LEFT ]);
    if (buttons[ LEFT ].size() <= 1)
    {
      // see explanation on the right bar.
      cell.addInlayElement ("&nbsp;");
    }
      
    // With no center buttons, the left cell takes 99% of the width instead of an empty center cell
    // being rendered.
    if (buttons [ CENTER ].size() == 0)
    {
      // When we don't have center buttons we will expand the left button bar,
  		// rather than adding an empty button bar.
  		String style = cell.getAttribute ("style");
  		cell.setAttribute ("style", (style == null ? "" : style) + "width:99%;");
    }
    else
    {
      // Add the button on the center bar.  
      cell = row.addCell(); 
      cell.setClass (CLASS_CENTER);
      if (_hidden)
      {
      	hideCell (cell);
      }
      addButtons (cell, buttons[ CENTER ]);
      // A lone center button is framed by a space on each side.
      if (buttons[ CENTER ].size() == 1)
      {
        // see explanation on the right bar.
        cell.insertInlayElement (0, "&nbsp;");
        cell.addInlayElement ("&nbsp;");
      }
    }
    
    // right button bar.
    cell = row.addCell();
    cell.setClass (CLASS_RIGHT);
    if (buttons[ RIGHT ].size() <= 1)
    {
      // A cell with at most one button gets a blank space anchor
      // instead of a nested div.
      cell.addInlayElement("&nbsp;");
    }
    // The right cell is always rendered, so its padding is removed when it is empty or the bar is
    // hidden.
    if (buttons[ RIGHT ].size() == 0 || _hidden)
    {
    	hideCell (cell);
    }
    addButtons (cell, buttons[ RIGHT ]);
    
    return super.getInnerHtml();    
  }
  
  /** 
   * Adds the buttons to the cell's bar.
   * @param cell the cell that holds actions.
   * @param buttons list of buttons that will be rendered.
   */   
  private void addButtons (Cell cell, List buttons)
  {
  	Iterator iterator = buttons.iterator();
	  while (iterator.hasNext ())
		{
		  Button button = (Button) iterator.next();
		  if (_hidden)
		  {
		  	// Hidden buttons are still rendered, only not displayed.
		  	button.setAttribute ("style", "display:none;");
		  }
		  cell.addInlayElement (button);
		  if (iterator.hasNext())
		  {
			// Blank space is added for all but the end button.
			cell.addInlayElement("&nbsp;");
		  }
		}
  }
  
  private void hideCell (Cell cell)
  {
  	cell.setAttribute ("style", "padding:0%;");  	
  }
  
  private void addButton (int cell, Button button)
  {
	  // Rows built by an earlier render are dropped so the next render does not add a second row.
	  if (this.getRowCount() > 0)
	  {
		// Ensure components added previously to a row is cleared as
		// we are going to repaint this control with the inclusion of 
		// the new button added.
		this.resetInlayElements();
	  }
	  buttons[cell].add(button);
  }
  
}
