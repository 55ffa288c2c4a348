/* The URL field of a script monitor (URLRenderer) is a plain text field: its page calls no function of its own here. */
