import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <br>
 * <br>IntegerDocument - document of a text field that accepts the digits 0-9 only; a signed one
 * <br>also accepts a leading minus sign, for exit codes such as -100
 */
class IntegerDocument extends PlainDocument {
	boolean signed;

	IntegerDocument() {
	}

	IntegerDocument(boolean signed) {
		this.signed = signed;
	}

	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		if (str == null)
			return;
		// Nothing may go in front of an existing minus sign, so "-5" can never become "3-5".
		if (offset == 0 && getLength() > 0 && getText(0, 1).equals("-"))
			return;
		for (int i = 0; i < str.length(); i++) {
			// This is all or nothing: one bad character rejects the whole insert or paste. A minus
			// is accepted only at offset 0 in a signed document.
			if ((str.charAt(i) < '0' || str.charAt(i) > '9') && !(signed && offset + i == 0 && str.charAt(i) == '-'))
				return;
		}
		super.insertString(offset, str, a);
	}
}
