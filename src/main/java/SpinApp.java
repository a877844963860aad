/**
 * Runs the whole dialog flow, then ends the process explicitly.
 */
class SpinApp {


	public static void main(String[] args) {

		SAShowDialogs showDialogs = new SAShowDialogs();
		showDialogs.showWarning();
		System.exit(0);
	}
}
