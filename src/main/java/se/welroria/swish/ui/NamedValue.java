package se.welroria.swish.ui;

// simple class for holding a single string value
final class NamedValue
{
	// name
	String name;
}
