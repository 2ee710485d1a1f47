/* The watch page's script as the stub server serves it (mobile/control-24.js), a stand-in for the site's own.
   The app injects it into each video page once the page has loaded. The stub's video pages name the bridge
   call and its argument in the element #source; this script hands them to the app's bridge (the window object
   that has the bridge's methods). Only block comments and semicolons: the app runs it as one javascript: URL. */
var source = document.getElementById('source');
var bridge = null;
for (var key in window) {
    try {
        if (window[key] && typeof window[key].Standart === 'function') {
            bridge = window[key];
            break;
        }
    } catch (e) {
    }
}
if (bridge && source && typeof bridge[source.getAttribute('data-call')] === 'function') {
    bridge[source.getAttribute('data-call')](source.getAttribute('data-arg'));
} else if (bridge) {
    bridge.Show();
}
