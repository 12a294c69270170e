/**
 * Small helpers for the article pages.
 */

/**
 * Tells whether a value holds something: false for undefined, null, "", blanks and the text "null".
 */
function isnotnull(value) {
	if (value === undefined || value === null) {
		return false;
	}
	var s = String(value).replace(/^\s+|\s+$/g, '');
	return s != '' && s != 'null' && s != 'undefined';
}
