package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Toolbar;
import com.pelletra.util.JavaScript;

/**
 * A pair of select lists with a set of buttons between them to move
 * items back and forth.
 */
public class DualList extends Table
{
	protected Select selectLeft = null;
	protected Select selectRight = null;

	/**
	 * Counter shared by all instances with no synchronization, used to keep ids unique, for
	 * example "_0_ID", then "_1_ID".
	 */
	static long _ID = 0;

	private static String getUniqueIDSuffix()
	{
		return "_" + Long.toString(_ID++) + "_ID";
	}

	/**
	 * Creates a new dual list with Move All buttons included.
	 * @param helper the web site helper.
	 * @param name the name of this dual list. This name is also included in the
	 * id of this dual list and has "_right_[uniquesuffix]" or "_left_[uniquesuffix]"
	 * appended to create the ids of the two internal select fields.
	 * @param size the size of the select lists.
	 */
	public DualList(Helper helper, String name, int size)
	{
		this(helper, name, size, "", "", true);
	}

	/**
	 * Creates a new dual list.
	 * @param helper the web site helper.
	 * @param name the name of this dual list. This name is also included in the
	 * id of this dual list and has "_right_[uniquesuffix]" or "_left_[uniquesuffix]"
	 * appended to create the ids of the two internal select fields.
	 * @param size the size of the select lists.
	 * @param addAllButtons <code>false</code> if the user should not be allowed
	 * to move all items from one list to the other, <code>true</code>
	 * if the option of doing so should be enabled.
	 */
	public DualList(Helper helper, String name, int size, boolean addAllButtons)
	{
		this(helper, name, size, "", "", addAllButtons);
	}

	/**
	 * Creates a new dual list.
	 * @param helper the web site helper.
	 * @param name the name of this dual list. This name is also included in the
	 * id of this dual list and has "_right_[uniquesuffix]" or "_left_[uniquesuffix]"
	 * appended to create the ids of the two internal select fields.
	 * @param size the size of the select lists.
	 * @param leftTitle the left side title.
	 * @param rightTitle the right side title.
	 * @param addAllButtons <code>false</code> if the user should not be allowed
	 * to move all items from one list to the other, <code>true</code>
	 * if the option of doing so should be enabled.
	 */
	public DualList(Helper helper, String name, int size, String leftTitle,
				String rightTitle, boolean addAllButtons)
	{
		super(helper);

		// These checks only run when assertions are enabled.
		assert name != null && name.length() > 0;
		assert size > 0;
		assert leftTitle != null;
		assert rightTitle != null;

		String idSuffix = getUniqueIDSuffix();
		setId(name + idSuffix);
		setClass("duallist");
		setName(name);
		addScriptFile(
			helper.getStaticResourceManager().getScriptUrl(
				FlipperStaticResourceManager.getPrivateContext(), "duallist.js"));
		addScriptFile(
			helper.getStaticResourceManager().getScriptUrl(
				FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));

		Table.Row row = this.addRow();

		row.addCell(leftTitle);
		row.addCell();
		row.addCell(rightTitle);

		row = this.addRow();

		Table.Cell cell = row.addCell();
		cell.setClass("list");
		selectLeft = new Select(helper, null, size, true);
		selectLeft.setSort(true);
		selectLeft.setId( name + "_left" + idSuffix );
		cell.addInlayElement(selectLeft);
		// Records the ids of the two selects on the table so the scripts can find them from the
		// table id.
		setAttribute("selectLeftId", selectLeft.getId());

		// The middle cell holds the move buttons and works on the whole list, found by the table's
		// id.
		row.addCell(new DualListToolbar(helper, getId(), addAllButtons));

		cell = row.addCell();
		cell.setClass("list");
		selectRight = new Select(helper, null, size, true);
		selectRight.setSort(true);
		selectRight.setId( name + "_right" + idSuffix );
		cell.addInlayElement(selectRight);
		setAttribute("selectRightId", selectRight.getId());
	}

	/**
	 * Adds an option. If the parameter representing this option is
	 * set, the option is put in the right select; otherwise, this
	 * option is placed in the left select.
	 * @param label the label of the option to add.
	 * @param value the value of the option to add.
	 */
	public void addOption(String label, String value)
	{
		assert label != null && label.length() > 0;
		assert value != null && value.length() > 0;

		// A value already in the request starts in the right list, and a hidden input with the id
		// name plus value carries it on submit. Moving items back and forth on the page has to
		// keep these hidden inputs in step.
		if (helper.isParameterSet(getName(), value))
		{
			selectRight.addOption(label, value);

			String name = getName();
			HiddenInput hiddenInput = new HiddenInput(helper, name, value);
			hiddenInput.setId(name + value);

			// Row 1, cell 1 is the toolbar cell between the two lists.
			getRow(1).getCell(1).addInlayElement(hiddenInput);
		}
		else
		{
			selectLeft.addOption(label, value);
		}
	}

	/**
	 * Sets the title to be used above the left select.
	 * @param title the title to be put above the left select.
	 */
	public void setLeftTitle(String title)
	{
		// Row 0 holds the titles: cell 0 is above the left list and cell 2 is above the right
		// list.
		getRow(0).getCell(0).setInlayElement(title);
	}

	/**
	 * Sets the title to be used above the right select.
	 * @param title the title to be put above the right select.
	 */
	public void setRightTitle(String title)
	{
		getRow(0).getCell(2).setInlayElement(title);
	}

	/**
	 * Returns the read-only representation of the items in the right select.
	 * @return the read-only value of the right select.
	 */
	public Element getReadOnlyValue()
	{
		// Only the selected items, the ones in the right list, make up the value.
		return selectRight.getReadOnlyValue(false);
	}

	public Element getRightSelect()
	{
		return selectRight;
	}

	private class DualListToolbar extends Toolbar
	{
		public DualListToolbar(Helper helper, String id, boolean addAllButtons)
		{
			super(helper, null, false);

			String jsId = JavaScript.String2JavaScriptString(id);
			addButton(null,
				helper.getStaticResourceManager().getImageUrl("RightArrow.gif"),
				null,
				"Add",
				JavaScript.getFunctionCall("moveDualList", jsId, "true",  "false"),
				false);
			addButton(null,
				helper.getStaticResourceManager()
					.getImageUrl("LeftArrow.gif"), null, "Remove",
				JavaScript.getFunctionCall("moveDualList", jsId, "false", "false"),
				false);
			if (addAllButtons)
			{
				addButton(null,
					helper.getStaticResourceManager()
					.getImageUrl("RightArrowAll.gif"), null, "Add All",
					JavaScript.getFunctionCall("moveDualList", jsId, "true", "true"),
					false);
				addButton(null,
					helper.getStaticResourceManager()
					.getImageUrl("LeftArrowAll.gif"), null, "Remove All",
					JavaScript.getFunctionCall("moveDualList", jsId, "false", "true"),
					false);
			}
		}
	}
}
