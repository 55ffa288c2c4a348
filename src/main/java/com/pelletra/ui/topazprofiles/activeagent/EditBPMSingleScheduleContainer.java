/*
 * Builds the server-side form for editing one BPM schedule as a tree of elements: hidden inputs,
 * then three nested panes for recurrence, time zone and start offset, and an optional error block,
 * in that render order. Every pane that reads the schedule parses `schedule.getDescription()` with
 * its own `Sched` and preselects its controls from that parse. The radios and the load-time script
 * call functions by name, such as `onRecurrenceRadionItemClick` and `onHostRadioClick`, and no
 * Java here defines them; the only script attached is `EditBPMSingleSchedule.js`. The bounds of
 * the recurrence interval come from the `ActiveAgentEnterpriseServerApi` singleton. Both bounds go
 * into hidden inputs and into the interval error message.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.enterprise.ActiveAgentEnterpriseServerApi;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.SimplePane;
import com.pelletra.element.Span;
import com.pelletra.element.Table;
import com.pelletra.element.form.DaySelect;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.element.form.TopazHourSelect;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.JavaScript;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

import java.text.NumberFormat;
import java.util.Iterator;

public class EditBPMSingleScheduleContainer extends Div{
	/**
	 * The order of the `addInlayElement` calls is the order on the page: hidden inputs,
	 * recurrence, time zone, start offset, then the error block. The error block is added only
	 * when `errorInformation` is non-null. Each pane is followed by a spacer.
	 */
	public EditBPMSingleScheduleContainer(Helper helper, BPMScheduleData schedule, int defaultGMTMinute,String errorInformation){
		super(helper);
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),"EditBPMSingleSchedule.js"));

		addHiddenParameters(helper);

		addInlayElement(new RecurrenceContainer(helper, schedule));
		addInlaySpacer();

		addInlayElement(new TimezoneContainer(helper, schedule, defaultGMTMinute));
		addInlaySpacer();

		addInlayElement(new StartOffsetContainer(helper, schedule));
		addInlaySpacer();

		if(errorInformation != null){
			Div errorDiv = new Div(helper, new ErrorTable(helper, errorInformation));
			addInlayElement(errorDiv);
			addInlaySpacer();
		}
	}
	/**
	 * Each hidden input carries a fixed id and a value from the `BPM_CMSubSystem` bundle. For most
	 * of them the id equals the resource key. The `bpm_default` entry is the exception: it reuses
	 * `AA_SCHEDULE_BPM_DEFAULT`, the same label as the default-offset radio in `StartOffsetTable`.
	 */
	private void addHiddenParameters(Helper helper) {
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.every", UCFResourcesManager.getInstance().getString("edit.schedule.i18n.every", "BPM_CMSubSystem")));
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.minutes", UCFResourcesManager.getInstance().getString("edit.schedule.i18n.minutes", "BPM_CMSubSystem")));
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.hours", UCFResourcesManager.getInstance().getString("edit.schedule.i18n.hours", "BPM_CMSubSystem")));
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.all_week", UCFResourcesManager.getInstance().getString("edit.schedule.i18n.all_week", "BPM_CMSubSystem")));
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.all_day", UCFResourcesManager.getInstance().getString("edit.schedule.i18n.all_day", "BPM_CMSubSystem")));
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.bpm_default", UCFResourcesManager.getInstance().getString("AA_SCHEDULE_BPM_DEFAULT", "BPM_CMSubSystem")));

		// The minimum depends on the selected tree node and needs the request `helper`; the
		// maximum is a single global value.
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.min.interval", getMinInterval(helper)));
		addInlayElement(new HiddenInputWithId(helper, "edit.schedule.max.interval", getMaxInterval()));
	}
	/**
	 * Asks the API singleton for a global maximum with no node or user context, and returns it as
	 * a decimal string for a hidden value or a message argument.
	 */
	private String getMaxInterval(){
		ActiveAgentEnterpriseServerApi api = ActiveAgentEnterpriseServerApi.getInstance();
		int maxInterval = api.getMaxInterval();

		return String.valueOf(maxInterval);
	}
	/**
	 * Looks up the tree node whose id is the `SELECT_ID` parameter in the `maintree` context. It
	 * then unwraps the user token into a `TACClientsContext` and asks the API for that node's
	 * minimum, keyed by node name. Nothing is null-checked, so a missing `maintree` or
	 * token-wrapper parameter ends in a `NullPointerException`. The method runs twice per render,
	 * here and in `RecurrenceContainer`, and each call goes to the API.
	 */
	private String getMinInterval(Helper helper) {
		String id = helper.getParameterValue("SELECT_ID");
		MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
		TreeNode node = mainTreeContext.getNode(id);

		UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		TACClientsContext context = (TACClientsContext)wrapper.getUserToken();

		ActiveAgentEnterpriseServerApi api = ActiveAgentEnterpriseServerApi.getInstance();
		int minInterval = api.getMinInterval(node.getName(),context);

		return String.valueOf(minInterval);
	}
	
	/**
	 * Recurrence pane: the radio table, followed by a hidden error block for an out-of-range
	 * interval.
	 */
	private class RecurrenceContainer extends SimplePane{
		public RecurrenceContainer(Helper helper, BPMScheduleData schedule){
			super(helper
				, UCFResourcesManager.getInstance().getString("edit.schedule.recurrence.pane.title", "BPM_CMSubSystem")
				, null);
			//add id to the body div
			getBodyDiv().getInlayElement(0).setId("recurrence.container.body");
			
			setNested();
			addInlayElement(new RecurrenceRadioTable(helper, schedule));

			UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
			// The message is formatted in the user's locale with two arguments: the minimum and
			// then the maximum interval.
			String errorMessage = UCFResourcesManager.getInstance().getFormattedString("INVALID_SCHEDULE_INTERVAL",
					new Object[]{getMinInterval(helper),getMaxInterval()}, "BPM_CMSubSystem", userToken.getLocale());

			// Rendered with `display: none` under the id `edit.schedule.invalid.interval`; nothing
			// in the Java code here makes it visible.
			Div errorDiv = new Div(helper, new ErrorTable(helper, errorMessage));
			errorDiv.setId("edit.schedule.invalid.interval");		
			errorDiv.setAttribute("style", "display: none;");
			addInlayElement(errorDiv);

		}		
	}
	/**
	 * Two radios in one group: value `0` picks a preset from the static select and value `1` picks
	 * the custom recurrence. The custom controls sit in a third row, indented 50px under the
	 * second.
	 */
	private class RecurrenceRadioTable extends Table{
		public RecurrenceRadioTable(Helper helper, BPMScheduleData schedule){
			super(helper);
			Table.Row selectRow = addRow(); 
				RadioGroup recurrenceGroup = new RadioGroup(helper, "edit.schedule.recurrence.radio");
				RadioInput staticRadioItem = recurrenceGroup.addRadioInput("0", "");
				staticRadioItem.setOnClick(JavaScript.getFunctionCall("onRecurrenceRadionItemClick"));
				selectRow.addCell(staticRadioItem);
				RecurrenceStaticOptionsSelect staticOptions = new RecurrenceStaticOptionsSelect(helper, schedule);
				selectRow.addCell(staticOptions);

			Table.Row customRecurrenceRow = addRow();
				RadioInput dynamicRadioItem = recurrenceGroup.addRadioInput("1", "");
				dynamicRadioItem.setOnClick(JavaScript.getFunctionCall("onRecurrenceRadionItemClick"));
				customRecurrenceRow.addCell(dynamicRadioItem);
				customRecurrenceRow.addCell(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_CUSTOM_RECURRENCE", "BPM_CMSubSystem"));

			// The variable is reused for the third row. Its empty first cell lines the custom
			// table up under the label column rather than the radio column.
			customRecurrenceRow = addRow();
				customRecurrenceRow.addCell();
				Table.Cell customRecurrenceCell = customRecurrenceRow.addCell(new RecurrenceTable(helper, schedule));
				customRecurrenceCell.setAttribute("style", "padding-left: 50px;");

			// The check depends on whether the static select found a preset when it was built,
			// because `isSelected` applies the same prefix rule. A description starting with
			// `Every 1 hour(s), all week, all day` checks the static radio. `Every 30 minute(s),
			// all week, all day` matches no preset and checks the custom radio.
			if(staticOptions.isSelected(schedule.getDescription())){
				staticRadioItem.setAttribute("checked");
			}
			else{
				dynamicRadioItem.setAttribute("checked");
			}

			// Runs the same call the radios make on click, once on render, after one radio has
			// already been marked checked.
			addScript(JavaScript.getFunctionCall("onRecurrenceRadionItemClick"));
		}
	}
	/**
	 * Fourteen presets. Each option shows a localized label and carries an English description
	 * text as its value. Those values are compared against the schedule description, so a changed
	 * value string stops the matching schedules from being recognized as that preset.
	 */
	private class RecurrenceStaticOptionsSelect extends Select{
		public RecurrenceStaticOptionsSelect(Helper helper, BPMScheduleData schedule){
			super(helper,"recurrenceStaticOptionsSelect",1,false);
			setId("recurrenceStaticOptionsSelect");

			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION1", "BPM_CMSubSystem"),"Every 15 minute(s), all week, all day");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION2", "BPM_CMSubSystem"),"Every 15 minute(s), all week, 08:00 - 17:00");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION3", "BPM_CMSubSystem"),"Every 15 minute(s), all week, 17:00 - 08:00");

			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION4", "BPM_CMSubSystem"),"Every 15 minute(s), Mon - Fri, all day");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION5", "BPM_CMSubSystem"),"Every 15 minute(s), Mon - Fri, 08:00 - 17:00");

			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION6", "BPM_CMSubSystem"),"Every 15 minute(s), Sat - Sun, all day");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION7", "BPM_CMSubSystem"),"Every 15 minute(s), Sat - Sun, 08:00 - 17:00");

			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION8", "BPM_CMSubSystem"),"Every 1 hour(s), all week, all day");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION9", "BPM_CMSubSystem"),"Every 1 hour(s), all week, 08:00 - 17:00");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION10", "BPM_CMSubSystem"),"Every 1 hour(s), all week, 17:00 - 08:00");

			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION11", "BPM_CMSubSystem"),"Every 1 hour(s), Mon - Fri, all day");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION12", "BPM_CMSubSystem"),"Every 1 hour(s), Mon - Fri, 08:00 - 17:00");

			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION13", "BPM_CMSubSystem"),"Every 1 hour(s), Sat - Sun, all day");
			addOption(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_STATIC_OPTION14", "BPM_CMSubSystem"),"Every 1 hour(s), Sat - Sun, 08:00 - 17:00");

			// The boolean result is discarded; when nothing matches, no option is marked and the
			// custom radio is chosen later.
			setSelected(schedule.getDescription());
		}
		/**
		 * Walks the options in insertion order and marks the first one whose value is a prefix of
		 * `value`, then stops. Text after the preset in the description does not prevent a match.
		 * No preset value is a prefix of another: `Every 1 hour(s)` and `Every 15 minute(s)`
		 * differ at the eighth character. A null `value` throws, and the `assert` only runs when
		 * assertions are enabled.
		 */
		public boolean setSelected(String value){
			Iterator itr = inlayElements.iterator();
			while(itr.hasNext()){
				Select.Option option = (Select.Option)itr.next();
				String optionValue = option.getAttribute("value");
				assert(optionValue != null);
				
				if(value.indexOf(optionValue) == 0){
					option.setAttribute("selected");
					return true;
				}
			}

			return false;
		}
		/**
		 * Finds the first option whose value is a prefix of `value` under the same rule as
		 * `setSelected`. It reports whether that option carries `selected`, and returns false when
		 * none matches. It reflects only what `setSelected` marked earlier, so calling it before
		 * `setSelected` yields false.
		 */
		public boolean isSelected(String value){
			Iterator itr = inlayElements.iterator();
			while(itr.hasNext()){
				Select.Option option = (Select.Option)itr.next();
				String optionValue = option.getAttribute("value");
				assert(optionValue != null);

				//notice: not *equals* here
				if(value.indexOf(optionValue) == 0){
					return option.isAttributeSet("selected");
				}
			}
			return false;
		}
	}
	/**
	 * Three rows of custom recurrence: frequency, days of week and hours of day. Each row has a
	 * fixed-width label cell, a narrow lead-in text cell and a cell holding an inner table. The
	 * days and hours rows share the same `AA_SCHEDULE_AA_FROM` lead-in.
	 */
	private class RecurrenceTable extends Table{
		public RecurrenceTable(Helper helper, BPMScheduleData schedule){
			super(helper);
			setClass("properties");

			Table.Row row = null;
			Table.Cell cell = null;
			Span span = null;
			Div div = null;

			row = addRow();
			row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "85px");
				cell.addInlayElement(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_FREQUENCY", "BPM_CMSubSystem"));
				cell = row.addCell();
				cell.setAttribute("width", "1%");
				div = new Div(helper, UCFResourcesManager.getInstance().getString("AA_SCHEDULE_ACTIVATE_EVERY", "BPM_CMSubSystem"));
				span = new Span(helper);
				span.addInlayElement(div);
				cell.addInlayElement(span);
				row.addCell().addInlayElement(new RecurrenceFrequencyInnerTable(helper, schedule));

			row = addRow();
			row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "85px");
				cell.addInlayElement(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_DAYS_OF_WEEK", "BPM_CMSubSystem"));
				cell = row.addCell();
				cell.setAttribute("width", "1%");
				div = new Div(helper, UCFResourcesManager.getInstance().getString("AA_SCHEDULE_AA_FROM", "BPM_CMSubSystem"));
				span = new Span(helper);
				span.addInlayElement(div);
				cell.addInlayElement(span);
				row.addCell().addInlayElement(new RecurrenceDaysInnerTable(helper, schedule));

			row = addRow();
			row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "85px");
				cell.addInlayElement(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_HOURS_OF_DAY", "BPM_CMSubSystem"));
				cell = row.addCell();
				cell.setAttribute("width", "1%");
				div = new Div(helper, UCFResourcesManager.getInstance().getString("AA_SCHEDULE_AA_FROM", "BPM_CMSubSystem"));
				span = new Span(helper);
				span.addInlayElement(div);
				cell.addInlayElement(span);
				row.addCell().addInlayElement(new RecurrenceHoursInnerTable(helper, schedule));
		}
	}
	/**
	 * Splits the schedule's frequency in minutes into a number and a unit. A whole multiple of 60
	 * that is at least 60 is shown in hours; anything else is shown in minutes.
	 */
	private class RecurrenceFrequencyInnerTable extends Table{
		public RecurrenceFrequencyInnerTable(Helper helper, BPMScheduleData schedule){
			super(helper);

			Table.Row row = null;
			Table.Cell cell = null;
			Span span = null;
			Div div = null;

			EditBPMScheduleTableTextInput intervalText = new EditBPMScheduleTableTextInput(helper, "edit.schedule.recurrence.interval");
			IntervalMetricsSelect matricsSelect = new IntervalMetricsSelect(helper);

			Sched scheduleData = new Sched(schedule.getDescription());
			// Examples: 120 gives hours with `2`, and 60 gives hours with `1`. A value of 90 is
			// not a multiple of 60, so it gives minutes with `90`. A value of 0 fails the `> 59`
			// test and gives minutes with `0`.
			if(scheduleData.getFreqMin() > 59 && scheduleData.getFreqMin() % 60 == 0){
				// Selection uses the option values from `IntervalMetricsSelect`, which are the
				// resource keys themselves.
				matricsSelect.setSelected("schedule.metrics.hours");
				intervalText.setAttribute("value", Integer.toString(scheduleData.getFreqMin() / 60));
			}
			else{
				matricsSelect.setSelected("schedule.metrics.minutes");
				intervalText.setAttribute("value", Integer.toString(scheduleData.getFreqMin()));
			}
			row = addRow();
				cell = row.addCell();
				cell.setAttribute("width", "1%");
				div = new Div(helper, intervalText);
				span = new Span(helper);
				span.addInlayElement(div);
				cell.addInlayElement(span);

				cell = row.addCell();
				cell.setAttribute("width", "1%");
				div = new Div(helper, matricsSelect);
				span = new Span(helper);
				span.addInlayElement(div);
				cell.addInlayElement(span);
				
				row.addCell().addInlayElement("&nbsp;");
		}
	}
	/**
	 * Two day selects with a `to` label between them. Each is preselected with one less than the
	 * day number `Sched` reports, so a start day of 2 selects the value `1`.
	 */
	private class RecurrenceDaysInnerTable extends Table{
		public RecurrenceDaysInnerTable(Helper helper, BPMScheduleData schedule){
			super(helper);

			Table.Row row = null;
			Table.Cell cell = null;
			Span span = null;
			Div div = null;

			Sched scheduleData = new Sched(schedule.getDescription());
			row = addRow();
				cell = row.addCell();
				cell.setAttribute("width", "85px");
					div = new Div(helper, new RecurrenceDaySelect(helper,"edit.schedule.recurrence.days.from", Integer.toString(scheduleData.getStartDay() - 1)));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				cell = row.addCell();
				cell.setAttribute("width", "1%");
					div = new Div(helper, UCFResourcesManager.getInstance().getString("AA_SCHEDULE_TO", "BPM_CMSubSystem"));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				cell = row.addCell();
					div = new Div(helper, new RecurrenceDaySelect(helper,"edit.schedule.recurrence.days.to", Integer.toString(scheduleData.getEndDay() - 1)));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);
		}
	}
	/**
	 * Two hour selects with a `to` label between them. Each is preselected with the whole hour of
	 * a minute-of-day value. The leftover minutes are dropped, and 24 wraps to 0.
	 */
	private class RecurrenceHoursInnerTable extends Table{
		public RecurrenceHoursInnerTable(Helper helper, BPMScheduleData schedule){
			super(helper);

			Table.Row row = null;
			Table.Cell cell = null;
			Span span = null;
			Div div = null;

			Sched scheduleData = new Sched(schedule.getDescription());
			row = addRow();
				cell = row.addCell();
				cell.setAttribute("width", "85px");
					// Examples: 510 minutes gives 8, 1020 gives 17, and 1440 gives 24 % 24 = 0.
					div = new Div(helper, new RecurrenceHoursSelect(helper,"edit.schedule.recurrence.hours.from", Integer.toString(scheduleData.getStartMin() / 60 % 24)));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				cell = row.addCell();
				cell.setAttribute("width", "1%");
					div = new Div(helper, UCFResourcesManager.getInstance().getString("AA_SCHEDULE_TO", "BPM_CMSubSystem"));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				cell = row.addCell();
					div = new Div(helper, new RecurrenceHoursSelect(helper,"edit.schedule.recurrence.hours.to", Integer.toString(scheduleData.getEndMin() / 60 % 24)));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);
		}
	}
	/**
	 * The option values are the resource keys `schedule.metrics.minutes` and
	 * `schedule.metrics.hours`, and the labels are their localized text.
	 * `RecurrenceFrequencyInnerTable` selects by these keys.
	 */
	private class IntervalMetricsSelect extends Select {
		IntervalMetricsSelect(Helper helper) {
			super(helper);

			setId("edit.schedule.recurrence.interval.metrics");
			setClass("text");

			setSize(1);
			setMultiple(false);

			addOption(UCFResourcesManager.getInstance().getString("schedule.metrics.minutes", "BPM_CMSubSystem"), "schedule.metrics.minutes");
			addOption(UCFResourcesManager.getInstance().getString("schedule.metrics.hours"  , "BPM_CMSubSystem"), "schedule.metrics.hours");
		}
	}
	/**
	 * Gives a `DaySelect` a caller-chosen id and a preselected value, passed as a string.
	 */
	private class RecurrenceDaySelect extends DaySelect{
		public RecurrenceDaySelect(Helper helper, String id, String selectedValue){
			super(helper,null);

			setId(id);
			setClass("text");

			setSelected(selectedValue);
		}
	}
	/**
	 * The same wrapper as `RecurrenceDaySelect`, applied to `TopazHourSelect`.
	 */
	private class RecurrenceHoursSelect extends TopazHourSelect{
		public RecurrenceHoursSelect(Helper helper, String id, String selectedValue){
			super(helper,null);

			setId(id);
			setClass("text");

			setSelected(selectedValue);
		}
	}

	private class TimezoneContainer extends SimplePane{
		public TimezoneContainer(Helper helper, BPMScheduleData schedule, int defaultGMTMinute){
			super(helper
				, UCFResourcesManager.getInstance().getString("edit.schedule.timezone.pane.title", "BPM_CMSubSystem")
				, null);

			setNested();
			addInlayElement(new TimezoneTable(helper, schedule, defaultGMTMinute));
		}		
	}
	/**
	 * Two rows: host time with an optional offset note, and offset from GMT with hour and minute
	 * selects. Both radio groups are built with the same name, `edit.schedule.timezone.select`,
	 * and `StartOffsetTable` follows the same pattern.
	 */
	private class TimezoneTable extends Table{
		public TimezoneTable(Helper helper, BPMScheduleData schedule, int defaultGMTMinute){
			super(helper);
			setClass("properties");

			Table.Row row = null;
			Table.Cell cell = null;
			Div div = null;
			Span span = null;

			OffsetFromGMTHoursSelect offsetFromGMTHoursSelect = null;
			OffsetFromGMTMinutesSelect offsetFromGMTMinutesSelect = null;

			RadioGroup hostRadioGroup = new RadioGroup(helper, "edit.schedule.timezone.select");
			RadioInput hostRadioInput = hostRadioGroup.addRadioInput("host", UCFResourcesManager.getInstance().getString("AA_SCHEDULE_HOST_TIME", "BPM_CMSubSystem"));
			hostRadioInput.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onHostRadioClick")));

			RadioGroup gmtRadioGroup = new RadioGroup(helper, "edit.schedule.timezone.select");
			RadioInput gmtRadioInput = gmtRadioGroup.addRadioInput("gmt", UCFResourcesManager.getInstance().getString("AA_SCHEDULE_OFFSET_FROM_GMT", "BPM_CMSubSystem"));
			gmtRadioInput.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onGMTRadioClick")));

			Sched scheduleData = new Sched(schedule.getDescription());
			// With host time, the selects show `defaultGMTMinute` and are disabled. With GMT time,
			// they show the schedule's own offset and stay enabled. Java division truncates toward
			// zero, so -330 minutes gives hours -5 and minutes -30. The minutes select then maps
			// -30 to `30`.
			if(!scheduleData.isGMT_Time()){
				hostRadioInput.setAttribute("checked","true");

				offsetFromGMTHoursSelect = new OffsetFromGMTHoursSelect(helper, defaultGMTMinute/60);
				offsetFromGMTHoursSelect.setAttribute("disabled");
				offsetFromGMTMinutesSelect = new OffsetFromGMTMinutesSelect(helper, defaultGMTMinute%60);
				offsetFromGMTMinutesSelect.setAttribute("disabled");
			}
			else{
				gmtRadioInput.setAttribute("checked","true");

				offsetFromGMTHoursSelect = new OffsetFromGMTHoursSelect(helper, scheduleData.getGMT_Min()/60);
				offsetFromGMTMinutesSelect = new OffsetFromGMTMinutesSelect(helper, scheduleData.getGMT_Min()%60);
			}

			//host
			row = addRow();
			row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "160px");
					div = new Div(helper, hostRadioGroup);
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				cell = row.addCell();
				// `HOST_NUMBER_PARAMETER` takes precedence when present, and a value that fails to
				// parse leaves the count at 1. Without it, the count is the number of
				// `plocationlist` values, and it stays 1 when there are none.
				int numberOfHosts = 1;
				if(helper.getParameterValue("HOST_NUMBER_PARAMETER") != null){
					try {
						numberOfHosts = Integer.parseInt(helper.getParameterValue("HOST_NUMBER_PARAMETER"));
					}
					catch(Exception ex){
						// keep the default of a single host
					}
				}
				else {
					String[] selectedHosts = helper.getParameterValues("plocationlist");
					if(selectedHosts != null){
						numberOfHosts = selectedHosts.length;
					}
				}
				// The default offset appears as text only when more than one host is involved. It
				// is formatted with two-digit parts and a sign: -330 gives `-05:30`, 90 gives
				// `+01:30`, and 0 gives a bare `0`. The result is wrapped as `(<offset label>
				// <offset>)`.
				if(numberOfHosts > 1){
					String offsetFromGMTStr = new String();
					if(defaultGMTMinute == 0){
						offsetFromGMTStr = "0";
					}
					else{
						// `NumberFormat.getInstance()` uses the JVM default locale, which decides
						// the digits used. The minimum of 2 integer digits pads 5 to `05`.
						NumberFormat numberFormat = NumberFormat.getInstance();
						numberFormat.setMinimumIntegerDigits(2);

						if(defaultGMTMinute < 0){
							offsetFromGMTStr = new StringBuffer()
								.append("-").append(numberFormat.format((-1) * defaultGMTMinute/60))
								.append(":").append(numberFormat.format((-1) * defaultGMTMinute%60))
								.toString();

						}
						else{
							offsetFromGMTStr = new StringBuffer()
								.append("+").append(numberFormat.format(defaultGMTMinute/60))
								.append(":").append(numberFormat.format(defaultGMTMinute%60))
								.toString();
						}
					}
					div = new Div(helper, new StringBuffer()
							.append("(")
							.append(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_OFFSET_FROM_GMT", "BPM_CMSubSystem"))
							.append(" ")
							.append(offsetFromGMTStr)
							.append(")").toString());
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);
				}
				else
					cell.addInlayElement("&nbsp;");

			row = addRow();
			row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "160px");
					div = new Div(helper, gmtRadioGroup);
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				// Hours and minutes are joined by a literal colon. Both selects are disabled when
				// host time is checked.
				cell = row.addCell();
					div = new Div(helper);
					div.addInlayElement(offsetFromGMTHoursSelect);
					div.addInlayElement(":");
					div.addInlayElement(offsetFromGMTMinutesSelect);
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);
		}
	}
	/**
	 * There are 27 options: `-12` to `-01`, then `00`, then `+01` to `+14`. Each option's label
	 * equals its value.
	 */
	private class OffsetFromGMTHoursSelect extends Select {
		public OffsetFromGMTHoursSelect(Helper helper, int selectedHours){
			super(helper);
			setId("edit.schedule.timezone.offset_from_gmt.hours");
			setClass("text");

			int i = 0;
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setMinimumIntegerDigits(2);

			String option = new String();
			for(i = -12; i < 0; i++){
				option = new StringBuffer().append("-").append(numberFormat.format((-1) * i)).toString();
				addOption(option, option);
			}
			addOption("00", "00");
			for(i = 1; i < 15; i++){
				option = new StringBuffer().append("+").append(numberFormat.format(i)).toString();
				addOption(option, option);
			}

			// The selected text is built to match those values. 5 formats as `05` and gains a `+`.
			// -5 formats with its own minus sign as `-05`, and 0 becomes `00`. An hour outside
			// -12..+14 has no matching option.
			String selectedStr = new String(numberFormat.format(selectedHours));
			
			if(selectedHours > 0)
				selectedStr = new StringBuffer().append("+").append(selectedStr).toString();

			setSelected(selectedStr);
		}
	}
	/**
	 * Offers quarter hours only, and the selection ignores sign. The absolute minutes are divided
	 * by 15: 0-14 selects `00`, 15-29 `15`, 30-44 `30` and 45-59 `45`. A value of 60 or more falls
	 * to the default `00`.
	 */
	private class OffsetFromGMTMinutesSelect extends Select {
		public OffsetFromGMTMinutesSelect(Helper helper, int selectedMinutes){
			super(helper);
			setId("edit.schedule.timezone.offset_from_gmt.minutes");
			setClass("text");

			addOption("00","00");
			addOption("15","15");
			addOption("30","30");
			addOption("45","45");

			String value = "";
			switch(Math.abs(selectedMinutes) / 15){
				case 1 : value = "15"; break;
				case 2 : value = "30"; break;
				case 3 : value = "45"; break;
				default: value = "00"; break;
			}
			setSelected(value);
		}
	}
	private class StartOffsetContainer extends SimplePane{
		public StartOffsetContainer(Helper helper, BPMScheduleData schedule){
			super(helper
				, UCFResourcesManager.getInstance().getString("edit.schedule.start_offset.pane.title", "BPM_CMSubSystem")
				, null);

			setNested();
			addInlayElement(new StartOffsetTable(helper, schedule));

			// Uses the one-argument `getString`, without the `BPM_CMSubSystem` bundle name that
			// the other lookups here pass.
			String errorMessage = UCFResourcesManager.getInstance().getString("INVALID_SCHEDULE_OFFSET");

			Div errorDiv = new Div(helper, new ErrorTable(helper, errorMessage));
			// Hidden with `display: none` under the id `edit.offset.invalid.value`, in the same
			// way as the interval error block.
			errorDiv.setId("edit.offset.invalid.value");		
			errorDiv.setAttribute("style", "display: none;");
			addInlayElement(errorDiv);
		}		
	}
	/**
	 * A negative `getStartOffsetSec()` means the BPM default: that radio is checked and the
	 * seconds field is disabled and shows `0`. Zero or more checks the user-defined radio and
	 * shows the value. For example, -1 gives the default, and 0 gives user-defined with `0`.
	 */
	private class StartOffsetTable extends Table{
		public StartOffsetTable(Helper helper, BPMScheduleData schedule){
			super(helper);
			setClass("properties");

			Table.Row row = null;
			Table.Cell cell = null;
			Div div = null;
			Span span = null;

			RadioGroup defaultBPMRadioGroup = new RadioGroup(helper, "edit.schedule.start_offset.select");
			RadioInput defaultBPMRadioInput = defaultBPMRadioGroup.addRadioInput("default_bpm", UCFResourcesManager.getInstance().getString("AA_SCHEDULE_BPM_DEFAULT", "BPM_CMSubSystem"));
			defaultBPMRadioInput.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onDefaultBPMRadioClick")));

			RadioGroup userDefinedRadioGroup = new RadioGroup(helper, "edit.schedule.start_offset.select");
			RadioInput userDefinedRadioInput = userDefinedRadioGroup.addRadioInput("user_defined", UCFResourcesManager.getInstance().getString("AA_SCHEDULE_USER_DEFINED", "BPM_CMSubSystem"));
			userDefinedRadioInput.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onUserDefinedRadioClick")));

			EditBPMScheduleTableTextInput startOffsetSecText = new EditBPMScheduleTableTextInput(helper, "edit.schedule.start_offset.start_offset_sec");

			if(schedule.getStartOffsetSec() < 0){
				defaultBPMRadioInput.setAttribute("checked","true");
				
				startOffsetSecText.setAttribute("disabled");
				startOffsetSecText.setAttribute("value","0");
			}
			else{
				userDefinedRadioInput.setAttribute("checked","true");

				startOffsetSecText.setAttribute("value", Integer.toString(schedule.getStartOffsetSec()));
			}

			row = addRow();
				row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "160px");
					div = new Div(helper, defaultBPMRadioGroup);
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				row.addCell().addInlayElement("&nbsp;");

			row = addRow();
				row.setClass("content");
				cell = row.addCell();
				cell.setAttribute("width", "160px");
					div = new Div(helper, userDefinedRadioGroup);
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);

				cell = row.addCell();
					div = new Div(helper);
					div.addInlayElement(startOffsetSecText);
					div.addInlayElement("&nbsp;");
					div.addInlayElement(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_SECONDS", "BPM_CMSubSystem"));
					span = new Span(helper);
					span.addInlayElement(div);
					cell.addInlayElement(span);
		}
	}
	/**
	 * A short text field used for both the interval and the start offset. With `maxlength` 5, the
	 * browser accepts at most five characters, such as 99999 seconds.
	 */
	private class EditBPMScheduleTableTextInput extends TextInput{
		EditBPMScheduleTableTextInput(Helper helper, String id){
			super(helper);

			setId(id);
			setClass("text");
			setAttribute("size", "5");
			setAttribute("maxlength", "5");
			setAttribute("style", "height: 12px");
		}
	}
	/**
	 * A single `validation` row whose one cell holds the message in a `validationcontent` div. It
	 * serves the optional error passed to the outer constructor as well as both hidden error
	 * blocks.
	 */
	private class ErrorTable extends Table {
		@SuppressWarnings("synthetic-access")
		private ErrorTable(Helper helper, String message){
			super(helper);

			Div errorDiv = new Div(helper,message);
			errorDiv.setClass("validationcontent");

			setClass("properties");

			Table.Row row = addRow();
			row.setClass("validation");
			Table.Cell cell = row.addCell(errorDiv);
			cell.setClass("value");
		}
	}
}
