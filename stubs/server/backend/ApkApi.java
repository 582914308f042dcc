/*
 * Backend stand-in: the app's update package, the file of stubs/data that the update answer
 * (content id 131) names, served with its Content-Length and byte ranges.
 */
package backend;

final class ApkApi implements Api {

	@Override
	public boolean handle(Exchange ex) throws Exception {
		String name = ex.path().substring(ex.path().lastIndexOf('/') + 1);
		if (!name.endsWith(".apk")) {
			return false;
		}
		ex.file(Backend.file(name), "application/vnd.android.package-archive");
		return true;
	}
}
