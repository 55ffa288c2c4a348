/* Browser test the pages read: is.ie (only old Internet Explorer had window.showModalDialog with dialogArguments). */
var is = {
	ie: !!(window.ActiveXObject || document.documentMode),
	ns: navigator.appName.indexOf('Netscape') >= 0
};
