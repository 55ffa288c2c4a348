package com.pelletra.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A Formatter that writes each log record as one line of
 * level, timestamp and message.
 *
 * @see Formatter
 */
public class SiteScopeLogFormatter extends Formatter {

    /** formatter for the record timestamp */
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yy'-'HH:mm:ss");
    /**
     * Format the given LogRecord.
     *
     * @param         record the log record to be formatted.
     * @return        a formatted log record
     */
    public String format(LogRecord record)
    {
	// The output has one line per record: level, time, then the raw message with no parameter
	// substitution.
	StringBuffer buffer = new StringBuffer();

	// SimpleDateFormat is not thread safe and this instance is shared by every call to format.
	String timeString = dateFormatter.format
	    (new Date(record.getMillis()));

	buffer.append(record.getLevel().toString() + " ");
	buffer.append(timeString + " ");
	buffer.append(record.getMessage() + "\n");

	return buffer.toString();
    }
}
