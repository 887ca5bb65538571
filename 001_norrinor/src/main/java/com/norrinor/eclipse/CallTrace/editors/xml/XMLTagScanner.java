package com.norrinor.eclipse.CallTrace.editors.xml;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

/**
 * A simple XML Tag Scanner
 */
public class XMLTagScanner extends RuleBasedScanner {

	/**
	 * ctor
	 */
	public XMLTagScanner(ColorManager manager) {
		// Create a Token with the color for strings
		IToken string = new Token(new TextAttribute(manager.getColor(IXMLColorConstants.STRING)));

		// Create an array of rules comprising of SingleLineRules' using quotes and whitespaces
		IRule[] rules = new IRule[3];

		// Add a rule for double quotes
		rules[0] = new SingleLineRule("\"", "\"", string, '\\');
		// Add a rule for single quotes
		rules[1] = new SingleLineRule("'", "'", string, '\\');
		// Add generic whitespace rule.
		rules[2] = new WhitespaceRule(new XMLWhitespaceDetector());

		// Apply the rules to the Scanner
		setRules(rules);
	}
}
