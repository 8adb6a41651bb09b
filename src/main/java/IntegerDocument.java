import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <br>
 * <br>IntegerDocument - document of a text field that accepts the digits 0-9 only
 */
class IntegerDocument extends PlainDocument {

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9')
				return;
		}
		super.insertString(offset, str, a);
	}
}
