// Stands in for the B4A core library's B4AClass: the base of a B4A class module.
package anywheresoftware.b4a;

public interface B4AClass {
	abstract class ImplB4AClass implements B4AClass {
		public BA ba;
	}
}
