import java.awt.Point;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A one-dimensional rule table with one entry per neighborhood. The neighborhood is read as a
 * base-states number, leftmost cell most significant. Lambda is the count of entries set to a
 * nonzero state.
 */
public class DavidEckRule extends Rule {
	
	// Instance variables: the number of states, the number of neighbors, the number of rules, the number of defined
	// rules, the number to change lambda to, the number of states and neighbors in the isotropic rule, the number of
	// isotropic rules, the array of rules, the array of lambda rules, the array of lambda states, the array of isotropic
	// rule pairs, a boolean for isotropic rules, and one for random pattern initialization.
	private int states, neighbors, ruleCt, lambdaCt, newLambdaCt;
	private int isoStates, isoNeighbors, isoCt;
	private int[] rules, lambdaRule, lambdaState, isoMate; // isoMate = isotropic mate.
	private boolean isotropic, randomInitialization;
	
	// Instance variable for a randomizer.
	private Random rand;
	
	// Public constructor receiving references to the main frame and square cell 1d environment.
	public DavidEckRule(JFrame mainFrame, SquareCell1D squareCell1D) {
		super(mainFrame, squareCell1D);
		this.mainFrame = mainFrame;
		this.squareCell1D = squareCell1D;

		// Set up the randomizer and default values for the rule.
		rand = new Random();
		setDefault();
	}	

	
	// Method to set the default values.
	public void setDefault() {
		states = 4;
		neighbors = 5;
		isotropic = true;
		randomInitialization = true;
		doNew();
	}
	
	// Method to set up arrays and anything else that is needed when a new system is created.
	private void doNew() {
        // Compute the number of rules (one for each possible neighborhood).
        ruleCt = 1;
		// ruleCt = states^neighbors. Example: the defaults 4 and 5 give 1024.
		for (int k = 1; k <= neighbors; k++) ruleCt = states * ruleCt;
		rules = new int[ruleCt];
		
		// Create arrays for the lambda rules and states.
		if (!isotropic) {
			lambdaRule = new int[ruleCt];
			lambdaState = new int[ruleCt];
			makeRules();
		} else {
			// If either the number of states or the number of neighbors has changed since the
			// function computeIsoMate was last called, have it set up again.
			if (isoStates != states || isoNeighbors != neighbors) computeIsoMate();
			lambdaRule = new int[isoCt];
			lambdaState = new int[isoCt];
			makeIsoRules();
			ruleCt = isoCt;
		}
		
		// Compute and set the number of rules to change.
		newLambdaCt = ruleCt / 2;
		newLambda(); 
	}
	
	// Where the rules are made.
	private void makeRules() {
    	// Start by setting the first member of the arrays.
    	rules[0] = 0;
    	// Entry 0, the all-zero neighborhood, always stays state 0. The shuffles and newLambda
    	// never touch index 0.
    	lambdaState[0] = 0;
    	lambdaRule[0] = 0;
    	
    	// Make the lambda states, set the rules to zero and the rule indices in order.
    	int r;
    	for (int k = 1; k < ruleCt; k++) {
    		rules[k] = 0;
    		lambdaRule[k] = k;
        	// nextDouble is below 1, so r lies in 1 to states - 1. Lambda states are never 0.
        	r = 1 + (int)(rand.nextDouble() * (states - 1));
        	lambdaState[k] = r >= states ? states : r;
	    }
	    
	    // Scramble the rule indices.  Done by swapping each index with another
	    // random one.
	    int temp, next;
	    // This shuffle covers indices 1 to ruleCt - 1 only, since next is always at least 1.
	    for (int k = ruleCt - 1; k > 1; k--) {
	    	next = 1 + (int)(rand.nextDouble() * k);
	    	if (next > k) next = k;
			temp = lambdaRule[k];
			lambdaRule[k] = lambdaRule[next];
			lambdaRule[next] = temp;
	    }
	    // All rules are zero at this point, so newLambda applies lambda entries starting from 1.
	    lambdaCt = 0;
	}
	
	// This is where the isotropic rules are made.
	private void makeIsoRules() {
		boolean[] pairSeen = new boolean[ruleCt];
		
		// Set up the array of pairs and initialize the rules.
		for (int k = 0; k < ruleCt; k++) {
			pairSeen[k] = false;
			rules[k] = 0;
		}
		
	    int lc = 1;
	    int k, j, temp;
	    
	    // Start lambda with the first rule.
    	lambdaState[0] = 0;
    	lambdaRule[0] = 0;

	    // Exclude all rules which are pairs of previous rules.
	    for (k = 1; k < ruleCt; k++) {
	    	if (pairSeen[k]) continue;
	    	lambdaRule[lc] = k;
	    	pairSeen[isoMate[k]] = true;
	    	lc++;
	    }
	    
		// Scramble the rule indices.  Done by swapping each index with another
		// random one.
	    for (k = isoCt - 1; k > 1; k--) {
	    	j = 1 + (int)(rand.nextDouble() * k);
	    	if (j > k) j = k;
			temp = lambdaRule[k];
			lambdaRule[k] = lambdaRule[j];
			lambdaRule[j] = temp;
	    }
	    
	    // Set the state of each rule in the list.
	    int r;
    	for (k = 1; k < isoCt; k++) {
        	r = 1 + (int)(rand.nextDouble() * (states - 1));
        	lambdaState[k] = r >= states ? states : r;
	    }
		lambdaCt = 0;		
	}
	
	// This is where new rules are set.
	private void newLambda() {
		int k;
		if (!isotropic) {
			if (newLambdaCt > lambdaCt) {
				// Only the entries between the old and new counts change. Entries 1 to lambdaCt
				// stay nonzero and all others stay zero.
				for (k = lambdaCt + 1; k <= newLambdaCt; k++) this.setRule(lambdaRule[k], lambdaState[k]);
				
			} else if (newLambdaCt < lambdaCt) {
				for (k = lambdaCt; k > newLambdaCt; k--) this.setRule(lambdaRule[k], 0);
			}
			
		} else {
			// isotropic
			if (newLambdaCt > lambdaCt) {
				for (k = lambdaCt+1; k <= newLambdaCt; k++) {
					this.setRule(lambdaRule[k], lambdaState[k]);
					// The mirror neighborhood gets the same state, which keeps the rule symmetric.
					// A palindrome is simply set twice.
					this.setRule(isoMate[lambdaRule[k]], lambdaState[k]);
				}
			} else if (newLambdaCt < lambdaCt) {
				for (k = lambdaCt; k > newLambdaCt; k--) {
					this.setRule(lambdaRule[k], 0);
					this.setRule(isoMate[lambdaRule[k]], 0);
				}
			}
		}
		lambdaCt = newLambdaCt;
	}
	
	// Private method for use by newLambda to set a rule.
	private void setRule(int index, int state) {
		if (rules == null) return;
    	// Lambda states are at most states - 1, so they always pass this check.
    	if (state < 0 || state >= states) return;
    	if (index < 0 || index >= rules.length) return;
    	rules[index] = state;
    }		
	
	// Compute pairs of states for isotropic rules.
	private void computeIsoMate() {
		// If isoMate is not yet instantiated or is too small, instantiate it.
		if (isoMate == null || isoMate.length < ruleCt) isoMate = new int[ruleCt];
		isoMate[0] = 0;
		for (int k = 1; k < ruleCt; k++) isoMate[k] = -1;
		// Nine digits cover the largest neighbor count the options dialog offers.
		int[] group = new int[9];
		for (int k = 0; k <= 8; k++) group[k] = 0;
		isoCt = 1;

		// This loop generates each possible neighborhood and pairs it with its
		// mirror image.
		int k = 0;
		do {
		    // This counts in base states with group[0] as the lowest digit, so after k++ the
		    // digits spell k.
		    for (int j = 0; j < neighbors && ++group[j] >= states; j++) group[j] = 0;
		    k++;
		    if (isoMate[k] != -1) continue;
		    int j = group[0];
		    // Reading the digits with group[0] as the highest digit gives the mirror image j.
		    // Example with 2 states and 3 neighbors: k = 1 (001) pairs with j = 4 (100). That case
		    // gives isoCt = 6: 0, 1/4, 2, 3/6, 5 and 7.
		    for (int i = 1; i < neighbors; i++) j = states * j + group[i];
		    isoMate[j] = k;
		    isoMate[k] = j;
		    isoCt++;
		} while (k < ruleCt - 1);
		isoStates = states;
		isoNeighbors = neighbors;
	}
	
	// Method to set a new rule and return the random pattern or point pattern boolean back to square cell 1d.
	public boolean setNewRule() {
		doNew();
	    return randomInitialization;
	}
	
	// Method to return the number of rules currently changed (per thousand).
	public int getLambdaCt() {
	    // Multiplying before dividing keeps the integer result from truncating. Example: 512 *
	    // 1000 / 1024 = 500.
	    return lambdaCt * 1000/ruleCt;
	}
	
	// Method to increase the number of rule pairs to change and change them.
	public boolean incLambdaCt(int inc) {
	    newLambdaCt = newLambdaCt + inc;
	    // The cap is ruleCt - 1 because lambda entries run from 1 to ruleCt - 1.
	    if (newLambdaCt >= ruleCt) newLambdaCt = ruleCt - 1;
	    newLambda();
	    return randomInitialization;
	}
	
	// Method to decrease the number of rule pairs to change and change them.
	public boolean decLambdaCt(int dec) {
	    newLambdaCt = newLambdaCt - dec;
	    if (newLambdaCt < 0) newLambdaCt = 0;
	    newLambda();
	    return randomInitialization;
	}
	
	// Method to center the options dialog.
	private void centerDialog(JDialog dlg) {
		Point p = mainFrame.getLocation();
		// The dialog is already packed, so its size is known when it is centered on the frame.
		dlg.setLocation((int)p.getX() + (mainFrame.getWidth() - dlg.getWidth()) / 2,
				(int)p.getY() + (mainFrame.getHeight() - dlg.getHeight()) / 2);
	}
	
	// Method to set and get options for the square cell 1d rule.
	public void setOptions() {
		DavidEckOptionsDialog options = new DavidEckOptionsDialog(mainFrame);
		options.setData(this);
		centerDialog(options);
		options.setVisible(true);
		if (options.hasChanged()) {
			options.getData(this);
			// The new world holds only the rule's states; painting goes back to state 1 if its
			// state is lost.
			if (squareCell1D.getCurrentState() >= states)
				squareCell1D.getColorSelector().setCurrentState(1);
			squareCell1D.generateAndRunNewRule();
		}		
		options.dispose();
	}
	
	// No quick change for David Eck rules.
	public void changeRule() {
		// Do nothing
	}
	
	// Method to write the rule out.
	public void writeRule(PrintWriter pw) {
	    // readRule starts reading at the "#States" line, so the line above must be consumed by the
	    // caller. Its substring offsets (10, 13, 13, 14, 16) equal the lengths of these prefixes.
	    pw.println("#Rule = David Eck");
		pw.println("#States = " + states);
		pw.println("#Neighbors = " + neighbors);
		pw.println("#Isotropic = " + (isotropic ? "true" : "false"));
		pw.println("#Rule Count = " + ruleCt);
		pw.println("#Lambda Count = " + lambdaCt);
		pw.println("#Rules");
		printState(pw, rules);
		pw.println("#Lambda Rules");
		printIndex(pw, lambdaRule);
		pw.println("#Lambda States");
		printState(pw, lambdaState);
	}
	
	// Helper function for 'write' that writes an array of states.
	private void printState(PrintWriter pw, int[] list) {
	    // States are printed as single digits with no separator, 100 per "#T " line. readState
	    // reads them back one character at a time, which holds for states up to 9.
	    pw.print("#Length = " + list.length);
	    for (int k = 0; k < list.length; k++) {
	    	if (k % 100 == 0) {
	    		pw.println();
	    		pw.print("#T ");
	    	}
	    	pw.print(list[k]);
	    }
	    pw.println();
	}
	
	// Helper function for 'write' that writes an array of indices.
	private void printIndex(PrintWriter pw, int[] list) {
	    pw.print("#Length = " + list.length);
	    for (int k = 0; k < list.length; k++) {
	    	// Indices can span several digits, so each one ends with a comma, 25 per "#T " line.
	    	if (k % 25 == 0) {
	    		pw.println();
	    		pw.print("#T ");
	    	}
	    	pw.print(list[k] + ",");
	    }
	    pw.println();
	}
	
	// Method to read in values from a previously saved file.
	public void readRule(BufferedReader br) {
		try {
			states = new Integer(br.readLine().substring(10).trim());
			neighbors = new Integer(br.readLine().substring(13).trim());
			if (br.readLine().substring(13).trim().equals("true")) isotropic = true;
			else isotropic = false;
			ruleCt = new Integer(br.readLine().substring(14).trim());
			lambdaCt = new Integer(br.readLine().substring(16).trim());
			newLambdaCt = lambdaCt;
			br.readLine(); // Skip Rules
			int len = new Integer(br.readLine().substring(10).trim());
			rules = new int[len];
  			readState(br, len, rules);
			// The isotropic mates must be those of the states and neighbors read, as in doNew.
			if (isotropic && (isoStates != states || isoNeighbors != neighbors)) {
				ruleCt = len;
				computeIsoMate();
				ruleCt = isoCt;
			}
  			br.readLine(); // Skip Lambda Rules
			len = new Integer(br.readLine().substring(10).trim());
  			lambdaRule = new int[len];
			readIndex(br, len, lambdaRule);
  			br.readLine(); // Skip Lambda States
			len = new Integer(br.readLine().substring(10).trim());
  			lambdaState = new int[len];
	  		readState(br, len, lambdaState);
		} catch(Exception ex) {
			// A read that fails partway leaves the default rule, not a half loaded one.
			ex.printStackTrace();
			setDefault();
		}
	}
	
	// Helper function for read that gets an array of states (0..9).
	private void readState(BufferedReader br, int len, int[] list) {
		try {
			String line = "";
			for (int k = 0; k < len; k++) {
		    	// The first three characters skipped here are the "#T " prefix.
		    	if (k % 100 == 0) line = br.readLine().substring(3);
		    	list[k] = new Integer(line.substring(0, 1));
		    	line = line.substring(1);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Helper function for read that gets an array of indices.
	private void readIndex(BufferedReader br, int len, int[] list) {
		try {
			String line = "";
			for (int k = 0; k < len; k++) {
		    	if (k % 25 == 0) line = br.readLine().substring(3);
		    	int l = line.indexOf(",");
		    	list[k] = new Integer(line.substring(0, l));
		    	line = line.substring(l+1);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	// Abstract from the superclass referenced in class square cell 1d to
	// actually run the rules.
	public int step(int row, int column) {
		// Generate a lookup key.
		int key = 0;
		// Neighbor counts are odd, so this window spans exactly neighbors cells. Example: 5
		// neighbors read cells column - 2 to column + 2. The key uses the same digit order as
		// computeIsoMate.
		for (int k = column - (neighbors / 2); k <= column + (neighbors / 2); k++) {
			key = states * key + squareCell1D.getNeighbor(row, k);
		}
		// Look up the new rule and return it.
	    return rules[key];
	}
	
	// Get the number of states.
	public int getNoStates() {
		return states;
	}

	// Get the number of neighbors.
	public int getNoNeighbors() {
		return neighbors;
	}
	
	// Get the isotropic property.
	public boolean getIsotropic() {
		return isotropic;
	}
	
	// Get the random initialization property.
	public boolean getRandomInitialization() {
		return randomInitialization;
	}
	
	// Set the number of states.
	public void setNoStates(int val) {
		states = val; 
	}

	// Set the number of neighbors.
	public void setNoNeighbors(int val) {
		neighbors = val;
	}

	// Set the isotropic property.
	public void setIsotropic(boolean val) {
		isotropic = val;
	}
	
	// Set the random initialization property.
	public void setRandomInitialization(boolean val) {
		randomInitialization = val;
	}
}
