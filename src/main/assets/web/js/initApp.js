/**
 * Ties an article page to the app. The WebView exposes the picture viewer as the "js" object
 * (FunJavaScript); a tap on a picture of the page opens all of the page's pictures in it.
 */

/**
 * Makes every picture of the page open the viewer when tapped. The viewer gets
 * "url1#url2...$tappedUrl$title1#title2...", each title taken from the picture's alt or title.
 */
function lookpics() {
	var imgs = document.getElementsByTagName('img');
	var urls = [], titles = [];
	for (var i = 0; i < imgs.length; i++) {
		urls.push(imgs[i].src);
		titles.push(imgs[i].getAttribute('alt') || imgs[i].getAttribute('title') || '');
	}
	for (var j = 0; j < imgs.length; j++) {
		imgs[j].onclick = function() {
			if (window.js) {
				window.js.lookOfpics(urls.join('#') + '$' + this.src + '$' + titles.join('#'));
			}
		};
	}
}

/**
 * Called after content from an answer was put into the page: the pictures it brought are wired to
 * the viewer together with those already there.
 */
function isaddlookpic(result) {
	if (isnotnull(result)) {
		lookpics();
	}
}
