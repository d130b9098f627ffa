/* Stand-in (see mp.lib.Logger): an action of the library's payment page. */
package mp.lib.model;

public class Action {
	private final String mName;

	public Action(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
