/*
 * Shows a Korean verb or adjective as one or two tables of conjugated forms, and speaks and
 * romanizes any form the user taps. onAttach builds the conjugator, romanizer and preferences, and
 * onActivityCreated picks the starting word and calls conjugate. conjugate sets the word, runs
 * computeAllForms on a background task, and then populateTables rebuilds both tables on the UI
 * thread from the conjugator's fields. While populateTables builds the rows it fills
 * toggleableViews and headerCellViews, which applyOptionalVisibility then uses to show or hide the
 * grammatical label column. A single tap lock, colour and view shared with resetColorTask let only
 * one tapped cell be highlighted at a time.
 */
package com.jalnetec.rieulkorean;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ConjugationFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * True while the toggle link offers the adjective reading, that is while the verb reading is
     * shown. It starts as !isExceptional, the same flag setStemNote gets as isAdjective.
     */
    private boolean offeringAdjective = true;

    /**
     * Found by id in populateTables on every rebuild; stemEndingView1 and boldVerbView1 describe
     * the first table, and adjectiveNoticeView holds the verb/adjective toggle link.
     */
    private TextView stemEndingView1,boldVerbView1,adjectiveNoticeView,indicativeTextView;
    /**
     * indicativeTextView and contrastTextView keep the two cells that the toggle link rewrites, so
     * they must be set by populateTables before that link can be clicked.
     */
    private TextView stemEndingView2,boldVerbView2,contrastTextView;

    /**
     * Label cells and empty corner cells that applyOptionalVisibility shows or hides;
     * populateTables adds to this list, so it must exist before the first conjugate call.
     */
    private ArrayList<View> toggleableViews;
    /**
     * Section header cells whose column span applyOptionalVisibility switches between 4 and 5 to
     * match whether the label column is visible.
     */
    private ArrayList<View> headerCellViews;

    /**
     * Created in onAttach; setWord and computeAllForms fill its public fields, which
     * populateTables then reads.
     */
    private KoreanConjugator conjugationData;

    /**
     * Set on an accepted tap and cleared by resetColorTask, or at once for a "-" cell, so that
     * only one highlight and one reset are pending at a time.
     */
    private boolean tapLocked;
    /**
     * Colour of the tapped cell before it turned green; resetColorTask puts it back.
     */
    private int originalTextColor;
    private KoreanTextConverter romanizer;
    private TextView lastTappedView;
    /**
     * Posts resetColorTask one second after a tap.
     */
    private Handler handler = new Handler();
    /**
     * Created once in onCreateView and reused for every tap, so each new message replaces the text
     * of the same toast.
     */
    private Toast toast;

    /**
     * Host activity cast in onAttach; it supplies speak, showGrammaticalLabels and findViewById
     * for the tables.
     */
    private ConjugationActivity activity;
    private SharedPreferences preferences;

    /**
     * Makes the cell speak its whole text and show a toast with a per-line romanization, keeping
     * the cell green for one second. It returns the same view so it can be chained.
     */
    private TextView attachTapListener(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps that arrive during the one-second highlight are dropped; otherwise a second
                // tap on the green cell would save green as originalTextColor, and the cell would
                // stay green.
                if (tapLocked == false) {
                    tapLocked = true;

                    TextView textView = (TextView)v;
                    String str = textView.getText().toString();

                    // "-" marks a cell with no form. No reset task is posted for it, so the lock
                    // is released here.
                    if (str.equals("-")) {
                        tapLocked = false;
                        return;
                    }

                    lastTappedView = textView;

                    // Saved before turning green because cells may start blue, red, magenta or in
                    // the default colour, and resetColorTask must restore that exact colour.
                    originalTextColor = textView.getCurrentTextColor();
                    textView.setTextColor(Color.GREEN);

                    // Get romanization for entire cell
                    romanizer.setText(str, true, false);
                    // The whole cell, line breaks included, is romanized for speech with the flags
                    // true, false; the per-line toast below uses false, false.
                    String romanization = romanizer.convertText();
                    // Parentheses are stripped from the romanized text before it is handed to
                    // activity.speak.
                    romanization = romanization.replace("(","").replace(")","");

                    activity.speak(romanization);

                    // Get romanization for each line
                    String[] lines = str.split("[\\r\\n]+");
                    String message = "";
                    for (int i = 0; i < lines.length; i++) {
                        romanizer.setText(lines[i],false, false);
                        romanization = romanizer.convertText();

                        // A line whose romanization equals its input is treated as having none. In
                        // a multi-line cell it becomes "-" so the toast lines stay aligned with
                        // the cell lines; a single-line cell gives nothing for it.
                        if (romanization.equals(lines[i])) {
                            if (lines.length > 1)
                                message += "-";
                        }
                        else
                            message += romanization;
                        // Lines are joined with newlines but no newline follows the last one; for
                        // example two lines that romanize to R1 and R2 give "R1\nR2".
                        if (i != lines.length-1)
                            message += "\n";
                    }

                    // No toast is shown for an empty message, which a single unchanged line
                    // produces, or for "-\n-", which a two-line cell with no change on either line
                    // produces.
                    if (message.length() > 0 && !message.equals("-\n-")) {
                        toast.setText(message);
                        toast.show();
                    }

                    // The reset is posted after speak and toast have started, so the highlight
                    // lasts one second whatever those calls do.
                    handler.postDelayed(resetColorTask, 1000);
                }
            }
        });
        return tv;
    }

    /**
     * Restores the colour of the last tapped cell and releases the lock. Because the lock allows
     * only one pending reset, lastTappedView and originalTextColor still belong to that tap when
     * this runs.
     */
    private Runnable resetColorTask = new Runnable() {
        public void run() {
            lastTappedView.setTextColor(originalTextColor);
            tapLocked = false;
        }
    };

    /**
     * Builds one form cell from a main form and a variation. variant 1 (first table) shows main
     * and variant 2 (second table) shows the variation if it is non-empty. suffix is appended
     * unless the text is "-". main and variation must not be null, since equals is called on them.
     */
    private TextView createCellView(boolean tappable, int variant, String main, String variation, String suffix) {
        TextView cell = new TextView(activity);
        String text;
        if (variant == 2 && !variation.equals(""))
            text = variation;
        else
            text = main;
        // For example main "A" with suffix "?" gives "A?", but a main of "-" stays "-" so that an
        // absent form does not get a question mark.
        if (suffix != null && !text.equals("-"))
            text += suffix;
        // With only one table, a non-empty variation is put on a second line of the same cell. For
        // example main "A", variation "B" and suffix "?" give "A?\nB?", while a variation of "-"
        // gives "A?\n-".
        if (!conjugationData.hasStoredForms) {
            if (!variation.equals("")) {
                text += "\n" + variation;
                if (suffix != null) {
                    if (!variation.equals("-"))
                        text += suffix;
                }
            }
        } else if (!variation.equals(main) && !variation.equals("") &&
                main.equals("-") == false && variation.equals("-") == false) {
            // Blue marks such a cell in the first table and red in the second.
            int color = (variant == 1) ? Color.BLUE : Color.RED;
            cell.setTextColor(color);
        }
        cell.setText(text);
        if (tappable)
            attachTapListener(cell);
        return cell;
    }

    /**
     * Plain cell for a form that has no variation; it is tappable only if asked.
     */
    private TextView createTextView(boolean tappable, String str) {
        TextView cell = new TextView(activity);
        cell.setText(str);
        if (tappable)
            attachTapListener(cell);
        return cell;
    }

    /**
     * color goes through Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot parse. Only the styles "bold" and "italic" are applied, and any other style is
     * ignored.
     */
    private TextView createStyledTextView(boolean tappable, String str, String color, String style) {
        TextView cell = new TextView(activity);
        cell.setText(str);
        if (color != null)
            cell.setTextColor(Color.parseColor(color));
        if (style != null) {
            if (style.equals("bold"))
                cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
            else if (style.equals("italic"))
                cell.setTypeface(cell.getTypeface(), Typeface.ITALIC);
        }
        if (tappable)
            attachTapListener(cell);
        return cell;
    }

    /**
     * Row label cell. When modifiable, it is registered in toggleableViews so the label column can
     * be hidden.
     */
    private TextView createLabelView(boolean tappable, String str, boolean modifiable) {
        TextView cell = new TextView(activity);

        if (modifiable) toggleableViews.add(cell);
        // getDimension already returns pixels, so the size is set in pixel units to keep it from
        // being scaled twice.
        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp12));

        cell.setText(str);
        if (tappable)
            attachTapListener(cell);
        return cell;
    }

    /**
     * Greys children 1, 3, 5 and so on. Section headers are rows too, so the striping runs on
     * through every section in the order the rows were added.
     */
    private void stripeRows(TableLayout table) {
        int child_count = table.getChildCount();

        for (int i=1;i<child_count;i+=2) {
            TableRow row = (TableRow)table.getChildAt(i);
            row.setBackgroundResource(R.color.light_grey);
        }
    }

    /**
     * Picks the first matching rule, so the order of the checks matters. The "other vowel" stem
     * test and the exact word 뵙다 come before the category tests, and any category not matched
     * falls through to the general regular/irregular wording.
     */
    private void setStemNote(TextView tv, String category, boolean isAdjective) {

        String note = "";

        // Checked first, so a stem in this jamo group gets this note whatever its regularity
        // category is.
        if (conjugationData.jamoCategory.equals("other vowel"))
            note =  "There are no Korean verbs or adjectives with stems ending in ㅘ, ㅙ, ㅝ, ㅑ, ㅒ, ㅛ or ㅠ.";
        else if (category.equals("여 irregular"))
            note = "All 하다 verbs and adjectives are 여 irregulars, which conjugate to 하여 or 해";
        else if (conjugationData.word.equals("뵙다"))
            note = "Only conjugates with endings that start with a consonant";
        else if (category.startsWith("contraction"))
            note = "Contracted form of " + category.substring(15) + " which only conjugates with endings that start with a consonant";
        else if (conjugationData.isIrregularAdjective)
            note = "Contracted form of " + conjugationData.getIrregularAdjectiveBase() + " which only conjugates with endings that start with a consonant";
        else if (category.equals("돕다/곱다 exception"))
            note = "돕다 and 곱다 are exceptional in that their 아/어 form conjugations are 도와 and 고와 (rather than 도워 and 고워)";
        else if (category.equals("러 irregular"))
            note = "러 irregular " + (isAdjective ? "adjective" : "verb");
        else if (category.equals("르 irregular"))
            note = "르 irregular " + (isAdjective ? "adjective" : "verb");
        else if (category.equals("아니다 exception"))
            note = "Exceptional in that its 아/어 conjugation is 아니야  and its 아요/어요 conjugation is 아니에요";
        else if (category.equals("우 irregular"))
            note = "The only 우 irregular verb, which conjugates to 퍼 rather than 푸어/풔";
        else
            note = (category.equals("regular") ? "Regular" : "Irregular") + " " + (isAdjective ? "adjective" : "verb")
                    + " with a stem ending in " + conjugationData.jamoCategory;

        tv.setText(note);
    }

    /**
     * Section title row. The cell spans 4 columns at first, and applyOptionalVisibility later sets
     * 4 or 5 through headerCellViews.
     */
    private TableRow createSectionHeader(String str) {

        TableRow row = new TableRow(activity);
        TextView cell = createTextView(false, str);
        headerCellViews.add(cell);

        cell.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.sp15));
        cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
        row.addView(cell);
        // The layout params are read only after addView, because the row attaches
        // TableRow.LayoutParams to the cell at that point; before that they are not there to
        // change.
        TableRow.LayoutParams p = (TableRow.LayoutParams)cell.getLayoutParams();
        p.span = 4;
        cell.setLayoutParams(p);
        cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return row;
    }

    /**
     * Rebuilds the first table from the primary forms (variant 1) and, only when hasStoredForms is
     * set, a second table from the same fields using their variations (variant 2). It then applies
     * the label visibility. It is called from onPostExecute, after computeAllForms has finished.
     */
    private void populateTables() {

        TableRow row;
        TableLayout tl1 = (TableLayout)activity.findViewById(R.id.tableLayoutConjugation1);
        TableLayout tl2 = (TableLayout)activity.findViewById(R.id.tableLayoutConjugation2);

        stemEndingView1 = (TextView)activity.findViewById(R.id.TV_verbStemEnding1);
        stemEndingView2 = (TextView)activity.findViewById(R.id.TV_verbStemEnding2);

        boldVerbView1 = (TextView)activity.findViewById(R.id.TV_verbBold1);
        boldVerbView2 = (TextView)activity.findViewById(R.id.TV_verbBold2);

        // Both tables are cleared so that a second conjugation replaces the rows instead of
        // appending to them.
        tl1.removeAllViews();
        tl2.removeAllViews();

        // With one reading only, the second table and its header and note are hidden, and the word
        // header is made not clickable. The block at the end of this method shows them again for
        // words that have stored forms.
        if (conjugationData.hasStoredForms == false) {
            tl2.setVisibility(View.GONE);
            stemEndingView2.setVisibility(View.GONE);
            boldVerbView2.setVisibility(View.GONE);
            boldVerbView2.setClickable(false);
        }

        // Empty corner cell above the label column, hidden together with the labels so the form
        // columns stay under their headings.
        TextView emptyTL = new TextView(activity);
        toggleableViews.add(emptyTL);

        // Plain header for the one-table case; when there is a second table it is replaced below
        // with superscript 1 and 2.
        boldVerbView1.setText(Html.fromHtml("<b><u>" + conjugationData.word + "</u>: </b>"));
        boldVerbView1.setOnClickListener(this);
        boldVerbView2.setOnClickListener(this);

        // isExceptional is passed as the isAdjective flag, which matches the starting value of
        // offeringAdjective.
        setStemNote(stemEndingView1,conjugationData.regularityType,conjugationData.isExceptional);

        adjectiveNoticeView = (TextView)activity.findViewById(R.id.TV_adjectiveNotice1);
        // Words that can be read both ways get a toggle link. The link changes only the indicative
        // plain cell and the contrast cell in place, and does not rebuild the table.
        if (conjugationData.isDaVerb){
            offeringAdjective = !conjugationData.isExceptional;
            adjectiveNoticeView.setText(Html.fromHtml("This word can be used as both a verb and an adjective. <u>Click here</u> to conjugate as " +
                    (offeringAdjective ? "an adjective." : "a verb.")));
            adjectiveNoticeView.setVisibility(View.VISIBLE);
            // The cells this handler writes are assigned later in this method, but the handler can
            // only run after populateTables returns, so they are set by then.
            adjectiveNoticeView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Offering the adjective means the verb forms are showing, so the cells switch
                    // to daVerbWord and daVerbForm; otherwise they go back to plainForm and
                    // contrastDe.
                    if (offeringAdjective) {
                        indicativeTextView.setText(conjugationData.daVerbWord);
                        contrastTextView.setText(conjugationData.daVerbForm);
                    } else {
                        indicativeTextView.setText(conjugationData.plainForm);
                        contrastTextView.setText(conjugationData.contrastDe);
                    }
                    // Magenta marks the two cells the toggle has changed, and a later tap restores
                    // this colour after its green highlight.
                    indicativeTextView.setTextColor(Color.MAGENTA);
                    contrastTextView.setTextColor(Color.MAGENTA);
                    offeringAdjective = !offeringAdjective;
                    adjectiveNoticeView.setText(Html.fromHtml("This word can be used as both a verb and an adjective. <u>Click here</u> to conjugate as " +
                                    (offeringAdjective ? "an adjective." : "a verb.")
                    ));
                    // After the flip, the reading now shown is the adjective exactly when
                    // offeringAdjective is false, so the note gets the negated flag.
                    setStemNote(stemEndingView1,conjugationData.regularityType,(offeringAdjective ? false : true));
                }
            });
        } else
            adjectiveNoticeView.setVisibility(View.GONE);

        // PRESENT
        TableRow rowPresentHeader = createSectionHeader("Present forms");

        // The first column holds the label corner cell and the next four hold the speech levels,
        // which gives five columns in all and is why headers span 5 when labels are shown.
        TableRow rowColumnHeadings = new TableRow(activity);
        rowColumnHeadings.addView(emptyTL);
        rowColumnHeadings.addView(createStyledTextView(false, "Informal\nnon-polite\n(해체)",null,"italic"));
        rowColumnHeadings.addView(createStyledTextView(false, "Informal\npolite\n(해요체)",null,"italic"));
        rowColumnHeadings.addView(createStyledTextView(false, "Formal\nnon-polite\n(해라체)",null,"italic"));
        rowColumnHeadings.addView(createStyledTextView(false, "Formal\npolite\n(하십시오체)",null,"italic"));

        row = new TableRow(activity);
        row.addView(createLabelView(false, "Indicative",true));
        row.addView(createCellView(true, 1, conjugationData.stemBase, conjugationData.variantBase,null));
        row.addView(createCellView(true, 1, conjugationData.politeForm, conjugationData.politeForm2,null));
        // Kept in a field so the verb/adjective toggle can rewrite this cell.
        indicativeTextView = createCellView(true, 1, conjugationData.plainForm, conjugationData.plainForm2,null);
        row.addView(indicativeTextView);
        row.addView(createTextView(true,conjugationData.formalForm));
        row.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowPresentInterrogative = new TableRow(activity);
        rowPresentInterrogative.addView(createLabelView(false, "Interrogative",true));
        rowPresentInterrogative.addView(createCellView(true, 1, conjugationData.stemBase, conjugationData.variantBase, "?"));
        rowPresentInterrogative.addView(createCellView(true, 1, conjugationData.politeForm, conjugationData.politeForm2, "?"));
        rowPresentInterrogative.addView(createTextView(true,conjugationData.nominalForm + "?"));
        // When the stem form is "-" there is no formal interrogative either, so "-" is shown
        // rather than the form with a question mark.
        String formalInterrogative = conjugationData.stemBase.equals("-") ? "-" : conjugationData.interrogativeForm  + "?";
        rowPresentInterrogative.addView(createTextView(true,formalInterrogative));
        rowPresentInterrogative.setGravity(Gravity.CENTER_VERTICAL);

        // Built in every case, but added to the table only when isExceptional is false.
        TableRow rowHortative = new TableRow(activity);
        rowHortative.addView(createLabelView(false, "Hortative",true));
        rowHortative.addView(createCellView(true, 1, conjugationData.stemBase, conjugationData.variantBase,null));
        rowHortative.addView(createCellView(true, 1, conjugationData.politeForm, conjugationData.politeForm2,null));
        rowHortative.addView(createTextView(true,conjugationData.propositiveForm));
        rowHortative.addView(createTextView(true,conjugationData.hortativeFormal));
        rowHortative.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowImperative = new TableRow(activity);
        rowImperative.addView(createLabelView(false, "Imperative",true));
        rowImperative.addView(createCellView(true, 1, conjugationData.stemBase,conjugationData.variantBase,null));
        rowImperative.addView(createCellView(true, 1, conjugationData.politeForm, conjugationData.politeForm2,null));
        rowImperative.addView(createCellView(true, 1, conjugationData.imperativeLa, conjugationData.variantImperativeRa,null));
        rowImperative.addView(createCellView(true, 1, conjugationData.imperativeSio, conjugationData.variantImperativeSio,null));
        rowImperative.setGravity(Gravity.CENTER_VERTICAL);

        // PAST
        TableRow rowPastHeader = createSectionHeader("Past forms");
        rowPastHeader.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowPastTable = new TableRow(activity);
        rowPastTable.addView(createLabelView(false, "Indicative",true));
        rowPastTable.addView(createCellView(true, 1,conjugationData.pastInformalBase,conjugationData.variantPastInformal,null));
        rowPastTable.addView(createCellView(true, 1,conjugationData.pastPoliteBase,conjugationData.variantPastPolite,null));
        rowPastTable.addView(createCellView(true, 1,conjugationData.pastPlainBase,conjugationData.variantPastPlain,null));
        rowPastTable.addView(createCellView(true, 1, conjugationData.pastFormalBase, conjugationData.variantPastFormal,null));
        rowPastTable.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowPastInterrogative = new TableRow(activity);
        rowPastInterrogative.addView(createLabelView(false, "Interrogative",true));
        rowPastInterrogative.addView(createCellView(true, 1,conjugationData.pastInformalBase,conjugationData.variantPastInformal,"?"));
        rowPastInterrogative.addView(createCellView(true, 1,conjugationData.pastPoliteBase,conjugationData.variantPastPolite,"?"));
        rowPastInterrogative.addView(createCellView(true, 1,conjugationData.pastNominal, conjugationData.variantPastNominal,"?"));
        rowPastInterrogative.addView(createCellView(true, 1,conjugationData.pastFormalQuestion, conjugationData.variantPastFormalQuestion,"?"));
        rowPastInterrogative.setGravity(Gravity.CENTER_VERTICAL);

        // FUTURE
        TableRow rowFutureHeader = createSectionHeader("Future forms");
        rowFutureHeader.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowFutureTable = new TableRow(activity);
        rowFutureTable.addView(createLabelView(false, "Indicative",true));
        rowFutureTable.addView(createCellView(true, 1, conjugationData.futureColloquial, conjugationData.variantFutureColloquial,null));
        rowFutureTable.addView(createCellView(true, 1, conjugationData.futurePolite, conjugationData.variantFuturePolite,null));
        rowFutureTable.addView(createCellView(true, 1, conjugationData.futurePlainIntent, conjugationData.variantFuturePlain,null));
        rowFutureTable.addView(createCellView(true, 1, conjugationData.futureFormal, conjugationData.variantFutureFormal,null));
        rowFutureTable.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowFutureInterrogative = new TableRow(activity);
        rowFutureInterrogative.addView(createLabelView(false, "Interrogative",true));
        rowFutureInterrogative.addView(createCellView(true, 1, conjugationData.futureColloquial, conjugationData.variantFutureColloquial,"?"));
        rowFutureInterrogative.addView(createCellView(true, 1, conjugationData.futurePolite, conjugationData.variantFuturePolite,"?"));
        rowFutureInterrogative.addView(createCellView(true, 1, conjugationData.futureNominal, conjugationData.variantFutureNominal, "?"));
        rowFutureInterrogative.addView(createCellView(true, 1, conjugationData.futureQuestion, conjugationData.variantFutureQuestion, "?"));
        rowFutureInterrogative.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowAssertive = new TableRow(activity);
        // The same row is labelled "Speculative" for exceptional words.
        TextView assertiveLabel = createLabelView(false, "Assertive",true);
        if (conjugationData.isExceptional)
            assertiveLabel.setText("Speculative");
        rowAssertive.addView(assertiveLabel);
        rowAssertive.addView(createTextView(true,conjugationData.assertiveInformal));
        rowAssertive.addView(createTextView(true,conjugationData.assertivePolite));
        rowAssertive.addView(createTextView(true,conjugationData.assertivePlain));
        rowAssertive.addView(createTextView(true,conjugationData.assertiveFormal));
        rowAssertive.setGravity(Gravity.CENTER_VERTICAL);

        // CONNECTIVES
        TableRow rowConnectiveHeader = createSectionHeader("Connective forms");
        rowConnectiveHeader.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowCausative = new TableRow(activity);
        rowCausative.addView(createLabelView(false, "Causative",true));
        rowCausative.addView(createCellView(true, 1, conjugationData.causativeSeo, conjugationData.variantCausativeSeo,null));
        rowCausative.addView(createCellView(true, 1, conjugationData.causativeNikka, conjugationData.variantCausativeNikka,null));
        rowCausative.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowContrast = new TableRow(activity);
        rowContrast.addView(createLabelView(false, "Contrast",true));
        rowContrast.addView(createTextView(true,conjugationData.butForm));
        // Created without a variation, so it shows one line, and kept in a field for the toggle.
        contrastTextView = createTextView(true, conjugationData.contrastDe);
        rowContrast.addView(contrastTextView);
        rowContrast.addView(createTextView(true,conjugationData.whileForm));
        rowContrast.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowConjunction = new TableRow(activity);
        rowConjunction.addView(createLabelView(false, "Conjunction",true));
        rowConjunction.addView(createTextView(true,conjugationData.goForm));
        rowConjunction.setGravity(Gravity.CENTER_VERTICAL);

        TableRow rowCondition = new TableRow(activity);
        rowCondition.addView(createLabelView(false, "Condition",true));
        rowCondition.addView(createTextView(true,conjugationData.conditionMyeon));
        rowCondition.addView(createCellView(true, 1, conjugationData.conditionYa, conjugationData.variantConditionYa,null));
        rowCondition.setGravity(Gravity.CENTER_VERTICAL);

        // The order rows are added decides both what the user sees and which rows stripeRows
        // greys.
        tl1.addView(rowPresentHeader);
        tl1.addView(rowColumnHeadings);
        tl1.addView(row);
        tl1.addView(rowPresentInterrogative);
        // Hortative and imperative rows are left out of the first table for exceptional words.
        if (conjugationData.isExceptional == false) {
            tl1.addView(rowHortative);
            tl1.addView(rowImperative);
        }
        tl1.addView(rowPastHeader);
        tl1.addView(rowPastTable);
        tl1.addView(rowPastInterrogative);
        tl1.addView(rowFutureHeader);
        tl1.addView(rowFutureTable);
        tl1.addView(rowFutureInterrogative);
        tl1.addView(rowAssertive);

        tl1.addView(rowConnectiveHeader);
        tl1.addView(rowCausative);
        tl1.addView(rowContrast);
        tl1.addView(rowConjunction);
        tl1.addView(rowCondition);

        stripeRows(tl1);

        if (conjugationData.hasStoredForms) {

            tl2.setVisibility(View.VISIBLE);
            stemEndingView2.setVisibility(View.VISIBLE);
            boldVerbView2.setVisibility(View.VISIBLE);
            boldVerbView2.setClickable(true);

            // Superscripts 1 and 2 tell the two readings apart, and both headers open the
            // dictionary for the same word.
            boldVerbView1.setText(Html.fromHtml("<b><u>" + conjugationData.word + "</u></b><sup>1</sup><b>: </b>"));
            boldVerbView2.setText(Html.fromHtml("<b><u>" + conjugationData.word + "</u></b><sup>2</sup><b>: </b>"));
            // The second note uses the second regularity type and isAdjectiveAlt in place of the
            // first reading's values.
            setStemNote(stemEndingView2, conjugationData.regularityType2, conjugationData.isAdjectiveAlt);

            TextView empty2 = new TextView(activity);
            toggleableViews.add(empty2);

            // PRESENT
            TableRow rowPresentHeader2 = createSectionHeader("Present forms");

            TableRow rowColumnHeadings2 = new TableRow(activity);
            rowColumnHeadings2.addView(empty2);
            rowColumnHeadings2.addView(createStyledTextView(false, "Informal\nnon-polite\n(해체)", null, "italic"));
            rowColumnHeadings2.addView(createStyledTextView(false, "Informal\npolite\n(해요체)", null, "italic"));
            rowColumnHeadings2.addView(createStyledTextView(false, "Formal\nnon-polite\n(해라체)", null, "italic"));
            rowColumnHeadings2.addView(createStyledTextView(false, "Formal\npolite\n(하십시오체)", null, "italic"));

            row = new TableRow(activity);
            row.addView(createLabelView(false, "Indicative", true));
            // variant 2 shows the variation where one exists and falls back to the main form when
            // it is empty, in red where the two differ.
            row.addView(createCellView(true, 2, conjugationData.stemBase, conjugationData.variantBase, null));
            row.addView(createCellView(true, 2, conjugationData.politeForm, conjugationData.politeForm2, null));
            row.addView(createCellView(true, 2, conjugationData.plainForm, conjugationData.plainForm2, null));
            // A "-" variant stem means the second reading has no such form, so its formal
            // indicative and interrogative are shown as "-".
            String formalIndicative = conjugationData.variantBase.equals("-") ? "-" : conjugationData.formalForm;
            row.addView(createTextView(true, formalIndicative));

            TableRow rowPresentInterrogative2 = new TableRow(activity);
            rowPresentInterrogative2.addView(createLabelView(false, "Interrogative", true));
            rowPresentInterrogative2.addView(createCellView(true, 2, conjugationData.stemBase, conjugationData.variantBase, "?"));
            rowPresentInterrogative2.addView(createCellView(true, 2, conjugationData.politeForm, conjugationData.politeForm2, "?"));
            rowPresentInterrogative2.addView(createTextView(true, conjugationData.nominalForm + "?"));
            String formalInterrogative2 = conjugationData.variantBase.equals("-") ? "-" : conjugationData.interrogativeForm + "?";
            rowPresentInterrogative2.addView(createTextView(true, formalInterrogative2));

            TableRow rowHortative2 = new TableRow(activity);
            rowHortative2.addView(createLabelView(false, "Hortative", true));
            rowHortative2.addView(createCellView(true, 2, conjugationData.stemBase, conjugationData.variantBase, null));
            rowHortative2.addView(createCellView(true, 2, conjugationData.politeForm, conjugationData.politeForm2, null));
            rowHortative2.addView(createTextView(true, conjugationData.propositiveForm));
            rowHortative2.addView(createCellView(true, 2, conjugationData.hortativeFormal, conjugationData.variantHortativeFormal, null));

            TableRow rowImperative2 = new TableRow(activity);
            rowImperative2.addView(createLabelView(false, "Imperative", true));
            rowImperative2.addView(createCellView(true, 2, conjugationData.stemBase, conjugationData.variantBase, null));
            rowImperative2.addView(createCellView(true, 2, conjugationData.politeForm, conjugationData.politeForm2, null));
            rowImperative2.addView(createCellView(true, 2, conjugationData.imperativeLa, conjugationData.variantImperativeRa, null));
            rowImperative2.addView(createCellView(true, 2, conjugationData.imperativeSio, conjugationData.variantImperativeSio, null));

            // PAST
            TableRow rowPastHeader2 = createSectionHeader("Past forms");

            TableRow rowPastTable2 = new TableRow(activity);
            rowPastTable2.addView(createLabelView(false, "Indicative", true));
            rowPastTable2.addView(createCellView(true, 2, conjugationData.pastInformalBase, conjugationData.variantPastInformal, null));
            rowPastTable2.addView(createCellView(true, 2, conjugationData.pastPoliteBase, conjugationData.variantPastPolite, null));
            rowPastTable2.addView(createCellView(true, 2, conjugationData.pastPlainBase, conjugationData.variantPastPlain, null));
            rowPastTable2.addView(createCellView(true, 2, conjugationData.pastFormalBase, conjugationData.variantPastFormal, null));

            TableRow rowPastInterrogative2 = new TableRow(activity);
            rowPastInterrogative2.addView(createLabelView(false, "Interrogative", true));
            rowPastInterrogative2.addView(createCellView(true, 2, conjugationData.pastInformalBase, conjugationData.variantPastInformal, "?"));
            rowPastInterrogative2.addView(createCellView(true, 2, conjugationData.pastPoliteBase, conjugationData.variantPastPolite, "?"));
            rowPastInterrogative2.addView(createCellView(true, 2, conjugationData.pastNominal, conjugationData.variantPastNominal, "?"));
            rowPastInterrogative2.addView(createCellView(true, 2, conjugationData.pastFormalQuestion, conjugationData.variantPastFormalQuestion, "?"));

            // FUTURE
            TableRow rowFutureHeader2 = createSectionHeader("Future forms");

            TableRow rowFutureTable2 = new TableRow(activity);
            rowFutureTable2.addView(createLabelView(false, "Indicative", true));
            rowFutureTable2.addView(createCellView(true, 2, conjugationData.futureColloquial, conjugationData.variantFutureColloquial, null));
            rowFutureTable2.addView(createCellView(true, 2, conjugationData.futurePolite, conjugationData.variantFuturePolite, null));
            rowFutureTable2.addView(createCellView(true, 2, conjugationData.futurePlainIntent, conjugationData.variantFuturePlain, null));
            rowFutureTable2.addView(createCellView(true, 2, conjugationData.futureFormal, conjugationData.variantFutureFormal, null));

            TableRow rowFutureInterrogative2 = new TableRow(activity);
            rowFutureInterrogative2.addView(createLabelView(false, "Interrogative", true));
            rowFutureInterrogative2.addView(createCellView(true, 2, conjugationData.futureColloquial, conjugationData.variantFutureColloquial, "?"));
            rowFutureInterrogative2.addView(createCellView(true, 2, conjugationData.futurePolite, conjugationData.variantFuturePolite, "?"));
            rowFutureInterrogative2.addView(createCellView(true, 2, conjugationData.futureNominal, conjugationData.variantFutureNominal, "?"));
            rowFutureInterrogative2.addView(createCellView(true, 2, conjugationData.futureQuestion, conjugationData.variantFutureQuestion, "?"));

            TableRow rowAssertive2 = new TableRow(activity);
            TextView assertiveLabel2 = createLabelView(false, "Assertive", true);
            if (conjugationData.isAdjectiveAlt)
                assertiveLabel2.setText("Speculative");
            rowAssertive2.addView(assertiveLabel2);
            rowAssertive2.addView(createTextView(true, conjugationData.assertiveInformal));
            rowAssertive2.addView(createTextView(true, conjugationData.assertivePolite));
            rowAssertive2.addView(createTextView(true, conjugationData.assertivePlain));
            rowAssertive2.addView(createTextView(true, conjugationData.assertiveFormal));

            // CONNECTIVES
            TableRow rowConnectiveHeader2 = createSectionHeader("Connective forms");

            TableRow rowCausative2 = new TableRow(activity);
            rowCausative2.addView(createLabelView(false, "Causative", true));
            rowCausative2.addView(createCellView(true, 2, conjugationData.causativeSeo, conjugationData.variantCausativeSeo, null));
            rowCausative2.addView(createCellView(true, 2, conjugationData.causativeNikka, conjugationData.variantCausativeNikka, null));

            TableRow rowContrast2 = new TableRow(activity);
            rowContrast2.addView(createLabelView(false, "Contrast", true));
            rowContrast2.addView(createTextView(true, conjugationData.butForm));
            rowContrast2.addView(createCellView(true, 2, conjugationData.contrastDe, conjugationData.variantContrastDe, null));
            rowContrast2.addView(createTextView(true, conjugationData.whileForm));

            TableRow rowConjunction2 = new TableRow(activity);
            rowConjunction2.addView(createLabelView(false, "Conjunction", true));
            rowConjunction2.addView(createTextView(true, conjugationData.goForm));

            TableRow rowCondition2 = new TableRow(activity);
            rowCondition2.addView(createLabelView(false, "Condition", true));
            rowCondition2.addView(createCellView(true, 2, conjugationData.conditionMyeon, conjugationData.variantConditionMyeon, null));
            rowCondition2.addView(createCellView(true, 2, conjugationData.conditionYa, conjugationData.variantConditionYa, null));

            tl2.addView(rowPresentHeader2);
            tl2.addView(rowColumnHeadings2);
            tl2.addView(row);
            tl2.addView(rowPresentInterrogative2);
            // In the second table, hortative and imperative rows are left out when the alternate
            // reading is an adjective.
            if (conjugationData.isAdjectiveAlt == false) {
                tl2.addView(rowHortative2);
                tl2.addView(rowImperative2);
            }
            tl2.addView(rowPastHeader2);
            tl2.addView(rowPastTable2);
            tl2.addView(rowPastInterrogative2);

            tl2.addView(rowFutureHeader2);
            tl2.addView(rowFutureTable2);
            tl2.addView(rowFutureInterrogative2);

            tl2.addView(rowAssertive2);

            tl2.addView(rowConnectiveHeader2);
            tl2.addView(rowCausative2);
            tl2.addView(rowContrast2);
            tl2.addView(rowConjunction2);
            tl2.addView(rowCondition2);

            stripeRows(tl2);
        }

        // Applied after both tables are built so that every label and header registered above gets
        // the current setting.
        applyOptionalVisibility(activity.showGrammaticalLabels);
    }

    /**
     * When visible, the labels and corner cells are shown and headers span 5 columns (label plus
     * four levels); when hidden, they are set to GONE and headers span 4, so titles stay centred
     * over the visible columns.
     */
    private void applyOptionalVisibility(boolean visible) {

        if (visible) {
            for (View v: toggleableViews)
                v.setVisibility(View.VISIBLE);
            for (View v: headerCellViews) {
                TableRow.LayoutParams p = (TableRow.LayoutParams)v.getLayoutParams();
                p.span = 5;
                v.setLayoutParams(p);
            }
        } else {
            for (View v: toggleableViews)
                v.setVisibility(View.GONE);
            for (View v: headerCellViews) {
                TableRow.LayoutParams p = (TableRow.LayoutParams)v.getLayoutParams();
                p.span = 4;
                v.setLayoutParams(p);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the host attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_conjugation_lookup, container, false);

        // Created once with empty text; each tap sets its text and shows it again.
        toast = Toast.makeText(rootView.getContext(), "", Toast.LENGTH_SHORT);

        return rootView;
    }

    /**
     * Builds the helpers that need a Context before any conjugation runs. The cast throws
     * ClassCastException if the host is not a ConjugationActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        conjugationData = new KoreanConjugator(activity);
        this.activity = (ConjugationActivity) activity;
        // A restored pager reuses this page without calling getItem, so the page tells search().
        this.activity.lookupFragment = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        romanizer = new KoreanTextConverter(activity);
        // A new attach starts with taps unlocked.
        tapLocked = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before conjugate is called, because populateTables adds to these lists.
        toggleableViews = new ArrayList<View>();
        headerCellViews = new ArrayList<View>();

        String lastConjugatedVerb = preferences.getString("lastConjugatedVerb", null);
        long lastConjugatedVerbTimestamp = preferences.getLong("lastConjugatedVerbTimestamp",0);

        String latestSearch = preferences.getString("latestWord", null);
        long latestSearchTimestamp = preferences.getLong("latestWordTimestamp",0);

        // The latest dictionary search is conjugated only when the preference is on (default
        // true), the word ends in 다, both timestamps are non-zero and the search is newer. For
        // example, a search at 200 after a conjugation at 150 is used, but with no saved
        // conjugation (timestamp 0) the search is skipped.
        if (preferences.getBoolean("prefsConjugateLatestDictionarySearch", true) &&
                latestSearch != null && latestSearch.endsWith("다") &&
                latestSearchTimestamp != 0 && lastConjugatedVerbTimestamp != 0 &&
                latestSearchTimestamp > lastConjugatedVerbTimestamp) {

            conjugate(latestSearch);
        } else {
            // The first run, with nothing saved, falls back to 하다.
            if (lastConjugatedVerb == null)
                lastConjugatedVerb = "하다";
            conjugate(lastConjugatedVerb);
        }
    }

    /**
     * setWord runs on the calling thread and the forms are computed in the background, while the
     * word and the time in seconds are saved at once, before the tables appear. commit writes the
     * preferences synchronously.
     */
    public void conjugate(String str) {
        conjugationData.setWord(str);
        new ConjugationLoadTask().execute();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lastConjugatedVerb", str);
        long currentTime = System.currentTimeMillis() / 1000L;
        editor.putLong("lastConjugatedVerbTimestamp", currentTime);
        editor.commit();
    }

    /**
     * Handles clicks on the two bold word headers and opens the dictionary for the current word.
     */
    public void onClick(View v) {
        if ((v.getId() == R.id.TV_verbBold1) ||
            (v.getId() == R.id.TV_verbBold2)) {
            // Words shorter than two characters are not sent to the dictionary.
            if (conjugationData.word.length() >= 2) {
                Intent intent = new Intent(activity, DictionaryActivity.class);

                // The word is handed over through the preference key, not an intent extra, and it
                // is committed before the activity starts so the new activity can read it.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("searchOnDictionaryLaunch", conjugationData.word.toString());
                editor.commit();

                activity.startActivity(intent);
            }
        }
    }

    /**
     * Runs the conjugation computation off the UI thread and then builds the views on the UI
     * thread, where view changes must happen.
     */
    private class ConjugationLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            conjugationData.computeAllForms();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground, so the tables are always built from
            // fully computed forms.
            populateTables();
        }
    }
}
