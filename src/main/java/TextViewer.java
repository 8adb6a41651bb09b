/*
 * Shows a given text in a scrollable JTextArea inside a 500 by 500 window titled with the
 * filename. The constructor centers the window and shows it at once, and the nested adapter
 * disposes it on close.
 */
import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextViewer extends JFrame 
{
     //================================
	TextViewer(String msg, String filename)
	{
		super(filename);
		JTextArea jta = new JTextArea(msg);
		JScrollPane jsp = new JScrollPane(jta);
		this.getContentPane().add(jsp,BorderLayout.CENTER);
		this.addWindowListener(new WindowEventHandler(this));
		this.setSize(500, 500);
		UtilityMethodsGui.centerMe(this);
		this.show();
	}
     //=================================
	static class WindowEventHandler extends WindowAdapter 
	{
		private final TextViewer frame;

		WindowEventHandler(TextViewer frame) 
		{
			this.frame = frame;
		}
		public void windowClosing(WindowEvent e) 
		{
			// Disposing only this frame frees its resources and leaves the rest of the application
			// running.
			this.frame.dispose();
		}
	}
    //====================================
}
