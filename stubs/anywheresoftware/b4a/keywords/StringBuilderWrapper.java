// Stands in for the B4A core library's StringBuilder.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
	private StringBuilder sb;
	public void Initialize() {
		sb = new StringBuilder();
	}
	/**
	 * Append returns nothing in this stub, unlike B4A, whose Append returns the StringBuilder for
	 * chaining.
	 */
	public void Append(String text) {
		sb.append(text);
	}
	public int getLength() {
		return sb.length();
	}
	public String ToString() {
		return sb.toString();
	}
	public void Remove(int start, int end) {
		sb.delete(start, end);
	}
}
