/*
 * Shows feedback items as a searchable, paged list. a() builds the header holding the search box,
 * which starts invisible. When loading finishes, a(Vector, Exception) fills the b and c vectors,
 * wires the list, the search box and item clicks, then calls a(boolean) to push those vectors into
 * FeedbackListAdapter. Each text change in the search box stores the text through b(String) and
 * runs FeedbackFilter, whose result paginate turns into headers, up to two latest items, one page
 * of at most 20 popular items, paging buttons and a create button. The page number f_2 and the
 * search text read through c() are shared by the activity, the filter and the paging buttons.
 */
package com.crittercism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crittercism.app.Crittercism;

import crittercism.android.c;
import crittercism.android.d;
import crittercism.android.e;
import crittercism.android.l;
import crittercism.android.n;
import crittercism.android.p;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

public class NewFeedbackQuestionListActivity extends e {
   /**
    * EditText whose context is the enclosing activity; on the back key it switches input from text
    * to none, the same switch the Done action makes, while a touch switches it back to text.
    */
   final class SearchEditText extends EditText {
      public SearchEditText() {
         super(NewFeedbackQuestionListActivity.this);
      }

      /**
       * The back key is seen here before the input method handles it; the event is never consumed
       * here, the superclass result is returned.
       */
      @Override
      public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
         StringBuilder str1 = new StringBuilder();
         str1.append("keyCode = ");
         str1.append(Integer.toString(keyCode));
         String msg = str1.toString();

         StringBuilder str2 = new StringBuilder();
         str2.append("event = ");
         str2.append(Integer.toString(event.getAction()));
         String thing = str2.toString();

         // Only the down action of back with input type TYPE_CLASS_TEXT changes anything; the up
         // action, other keys and other input types pass through untouched.
         if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
               if (this.getInputType() == InputType.TYPE_CLASS_TEXT) {
                  this.setInputType(InputType.TYPE_NULL);
               }
            }
         }

         return super.onKeyPreIme(keyCode, event);
      }
   }

   /**
    * Keeps its own filtered copies of the latest and popular vectors (the activity's c and b); the
    * paging buttons re-paginate these copies, so a page change keeps the current search.
    */
   final class FeedbackListAdapter extends crittercism.android.b implements Filterable {
      private FeedbackFilter filter = null;
      /**
       * One ArrayList of signed item indexes per search prefix; entry 0 always covers every item.
       */
      private ArrayList indexLists = new ArrayList();
      /**
       * Parallel to indexLists: entry i is the prefix that produced indexLists entry i, and entry
       * 0 is the empty string.
       */
      private ArrayList previousConstraints = new ArrayList();
      private Vector popularFeedback;
      private Vector latestFeedback;

      public FeedbackListAdapter(Context context, Vector vector) {
         super(context, vector);
         // Both vectors must exist before the setters run, because each setter calls clear() on
         // the current field first and would otherwise fail on null.
         this.popularFeedback = new Vector();
         this.latestFeedback = new Vector();
         this.setLatestFeedback(NewFeedbackQuestionListActivity.this.c);
         this.setPopularFeedback(NewFeedbackQuestionListActivity.this.b);
         // Rebuild runs before reset so both lists start with exactly one entry each, the
         // unfiltered list paired with the empty prefix.
         this.rebuildIndexLists();
         this.resetConstraints();
      }

      /**
       * Builds one text line per index list, each entry followed by a space.
       */
      private void logIndexLists() {
         for (int i = 0; i < this.indexLists.size(); ++i) {
            StringBuilder str1 = new StringBuilder();
            str1.append("indexList[");
            str1.append(i);
            str1.append("]: ");
            String msg = str1.toString();
            ArrayList indexList = (ArrayList)this.indexLists.get(i);

            for (int j = 0; j < indexList.size(); ++j) {
               StringBuilder str2 = new StringBuilder();
               str2.append(msg);
               str2.append(indexList.get(j));
               str2.append(" ");
               msg = str2.toString();
            }
         }

      }

      private void logPreviousConstraints() {
         for (int i = 0; i < this.previousConstraints.size(); ++i) {
            StringBuilder str = new StringBuilder();
            str.append("previousConstraint[");
            str.append(i);
            str.append("]: ");
            str.append(this.previousConstraints.get(i));
            String msg = str.toString();
         }

      }

      // Positive entries point at latest items (index + 1), negative ones at popular items (-(index + 1)).
      private void rebuildIndexLists() {
         // Clearing drops every prefix list, so the result is a single list; with 3 latest and 2
         // popular items it becomes [1, 2, 3, -1, -2].
         this.indexLists.clear();
         ArrayList indexList = new ArrayList();

         for (int i = 1; i <= this.latestFeedback.size(); ++i) {
            indexList.add(Integer.valueOf(i));
         }

         // Counts down from -1 to -size; with no popular items the bound is 0 and nothing is
         // added.
         for (int j = -1; j >= this.popularFeedback.size() * -1; j--) {
            indexList.add(Integer.valueOf(j));
         }

         this.indexLists.add(indexList);
         this.logIndexLists();
      }

      private void resetConstraints() {
         this.previousConstraints.clear();
         // The empty prefix at position 0 pairs with the unfiltered list built by
         // rebuildIndexLists.
         this.previousConstraints.add(new String());
         this.logPreviousConstraints();
      }

      public final Vector getPopularFeedback() {
         return this.popularFeedback;
      }

      public final void setPopularFeedback(Vector vector) {
         // The old vector object is emptied before the field is replaced by a copy, so a vector
         // handed out earlier by getPopularFeedback becomes empty; the argument must not be that
         // same vector, or the copy is empty too.
         this.popularFeedback.clear();
         this.popularFeedback = new Vector(vector);
      }

      public final Vector getLatestFeedback() {
         return this.latestFeedback;
      }

      public final void setLatestFeedback(Vector vector) {
         // Same order as setPopularFeedback: clear the current vector, then copy the argument into
         // a new one.
         this.latestFeedback.clear();
         this.latestFeedback = new Vector(vector);
      }

      /**
       * Reads the search text through the activity's c(), resets both lists, then records matches
       * for every proper prefix of length 1 to n-1. For "abc" it adds "a" and "ab" but not "abc",
       * leaving previousConstraints as ["", "a", "ab"] and three index lists. Matching is
       * case-sensitive String.contains on each item's d().
       */
      public final void applySearchConstraint() {
         String constraint = NewFeedbackQuestionListActivity.this.c();
         this.rebuildIndexLists();
         this.resetConstraints();
         // An empty constraint leaves only the unfiltered entry; a one-character constraint also
         // adds nothing, since the loop needs length 2.
         if (constraint.length() > 0) {
            for (int i = 1; i <= constraint.length() - 1; ++i) {
               String substr = constraint.substring(0, i);

               ArrayList indexList;
               int k;
               // Scans the activity's full c and b vectors, not this adapter's filtered copies, so
               // the stored indexes are positions in the full vectors; latest position 0 is stored
               // as 1 and popular position 0 as -1.
               for (indexList = new ArrayList(), k = 0; k < NewFeedbackQuestionListActivity.this.c.size(); ++k) {
                  if (((l)NewFeedbackQuestionListActivity.this.c.get(k)).d().contains(substr)) {
                     Integer latestItemIndex = Integer.valueOf(k + 1);
                     indexList.add(latestItemIndex);
                  }
               }

               for (int j = 0; j < NewFeedbackQuestionListActivity.this.b.size(); ++j) {
                  if (((l)NewFeedbackQuestionListActivity.this.b.get(j)).d().contains(substr)) {
                     Integer popularItemIndex = Integer.valueOf(j * -1 - 1);
                     indexList.add(popularItemIndex);
                  }
               }

               this.previousConstraints.add(substr);
               this.indexLists.add(indexList);
            }
         }

         this.logIndexLists();
         this.logPreviousConstraints();
      }

      /**
       * Creates one filter lazily and reuses it, so successive filter() calls go through the same
       * Filter instance.
       */
      @Override
      public final Filter getFilter() {
         if (this.filter == null) {
            this.filter = new FeedbackFilter((byte)0);
         }

         return this.filter;
      }

      final class FeedbackFilter extends Filter {
         @Override
         public final Filter.FilterResults performFiltering(CharSequence charSequence) {
            Filter.FilterResults results = new Filter.FilterResults();
            if (charSequence != null) {
               FeedbackListAdapter.this.latestFeedback.clear();
               FeedbackListAdapter.this.popularFeedback.clear();

               for (Iterator iter1 = NewFeedbackQuestionListActivity.this.c.iterator(); iter1.hasNext(); ) {
                  l latestItem = (l)iter1.next();
                  if (latestItem.d().contains(charSequence)) {
                     FeedbackListAdapter.this.latestFeedback.add(latestItem);
                  }
               }

               for (Iterator iter2 = NewFeedbackQuestionListActivity.this.b.iterator(); iter2.hasNext(); ) {
                  l popularItem = (l)iter2.next();
                  if (popularItem.d().contains(charSequence)) {
                     FeedbackListAdapter.this.popularFeedback.add(popularItem);
                  }
               }
            }

            // paginate may also move the activity's page number f_2; the count includes headers,
            // placeholders and buttons, not only feedback items.
            Vector vector = NewFeedbackQuestionListActivity.this.paginate(FeedbackListAdapter.this.latestFeedback, FeedbackListAdapter.this.popularFeedback);
            results.count = vector.size();
            results.values = vector;
            StringBuilder str1 = new StringBuilder();
            str1.append("performFiltering: paginatedViewData size: ");
            str1.append(Integer.toString(vector.size()));
            String msg = str1.toString();

            StringBuilder str2 = new StringBuilder();
            str2.append("performFiltering: latestFeedbackResultsVector size: ");
            str2.append(Integer.toString(FeedbackListAdapter.this.latestFeedback.size()));
            String msg2 = str2.toString();

            StringBuilder str3 = new StringBuilder();
            str3.append("performFiltering: popularFeedbackResultsVector size: ");
            str3.append(Integer.toString(FeedbackListAdapter.this.popularFeedback.size()));
            String msg3 = str3.toString();

            return results;
         }

         @Override
         public final void publishResults(CharSequence charSequence, Filter.FilterResults results) {
            FeedbackListAdapter.this.a();
            FeedbackListAdapter.this.notifyDataSetChanged();
            FeedbackListAdapter.this.a((Vector)results.values);
            FeedbackListAdapter.this.notifyDataSetChanged();

            for (int i = 0; i < FeedbackListAdapter.this.a_3.size(); ++i) {
               crittercism.android.a anAdaptedViewItem = (crittercism.android.a)FeedbackListAdapter.this.a_3.get(i);
               crittercism.android.a.a_2 anAdaptedViewItemType = anAdaptedViewItem.a();
               if (anAdaptedViewItemType == crittercism.android.a.a_2.FEEDBACK_ITEM) {
                  FeedbackListAdapter.this.a_3.get(i);
               }
            }

            // The spinner with id 48 is hidden when it is found; the null check lets this run when
            // no such view is present.
            ProgressBar progressSpinner = (ProgressBar)NewFeedbackQuestionListActivity.this.findViewById(48);
            if (progressSpinner != null) {
               progressSpinner.setVisibility(View.GONE);
            }

            // The search box starts invisible in a(), so the first published result reveals it
            // together with the list view 41; later results find it visible and skip this.
            if (NewFeedbackQuestionListActivity.this.searchBox.getVisibility() == View.INVISIBLE) {
               NewFeedbackQuestionListActivity.this.searchBox.setVisibility(View.VISIBLE);
               ListView lview = (ListView)NewFeedbackQuestionListActivity.this.findViewById(41);
               lview.setVisibility(View.VISIBLE);
            }

         }

         private FeedbackFilter() {
         }

         FeedbackFilter(byte unused) {
            this();
         }
      }
   }

   /**
    * Assigned in onCreate as a FeedbackListAdapter; every cast to FeedbackListAdapter in this
    * class depends on that.
    */
   private crittercism.android.b adapter = null;
   /**
    * Assigned in a(); onCreate calls setInputType on it right after super.onCreate.
    */
   private EditText searchBox = null;
   /**
    * Holds the load failure so the dialog runnable posted to the UI thread can pick its message
    * from it.
    */
   private Exception loadError = null;

   @Override
   protected final View a() {
      RelativeLayout container = new RelativeLayout(this);
      container.setId(1);
      RelativeLayout.LayoutParams LP_FILL_SCREEN = new RelativeLayout.LayoutParams(-1, Crittercism.a().a(70));
      container.setLayoutParams(LP_FILL_SCREEN);
      RelativeLayout searchBoxContainer = new RelativeLayout(this);
      RelativeLayout.LayoutParams rlayParams = new RelativeLayout.LayoutParams(-2, -2);
      rlayParams.addRule(13);
      searchBoxContainer.setLayoutParams(rlayParams);
      this.searchBox = new SearchEditText();
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(metrics.widthPixels - Crittercism.a().a(30), -2);
      this.searchBox.setLayoutParams(lparams);
      int searchBoxBoundsValue = Crittercism.a().a(5);
      float round[] = new float[]{(float)searchBoxBoundsValue, (float)searchBoxBoundsValue, (float)searchBoxBoundsValue, (float)searchBoxBoundsValue, (float)searchBoxBoundsValue, (float)searchBoxBoundsValue, (float)searchBoxBoundsValue, (float)searchBoxBoundsValue};
      RoundRectShape poly = new RoundRectShape(round, null, null);
      n sdraw = new n(poly);
      sdraw.getPaint().setColor(-1);
      sdraw.a().setShader(new LinearGradient(0.0f, 0.0f, (float)this.searchBox.getWidth(), 50.0f, new int[]{-16737844, -16737844}, new float[]{0, 0.8f}, Shader.TileMode.REPEAT));
      this.searchBox.setBackgroundDrawable(sdraw);
      this.searchBox.setHint("Search");
      // Kept invisible until FeedbackFilter first publishes results.
      this.searchBox.setVisibility(View.INVISIBLE);
      searchBoxContainer.addView(this.searchBox);
      container.addView(searchBoxContainer);
      return container;
   }

   /**
    * Takes the latest items first and the popular items second. The latest section appears only
    * when f_2 is 1 and shows at most two items. Popular items are paged 20 at a time with f_2 as a
    * 1-based page number. An empty section gets a single new l() in place of items. Ends with a
    * count line, paging buttons, a create button and an empty d spacer.
    */
   protected final Vector paginate(Vector vector, Vector vector2) {
      Vector v = new Vector();
      String ttlText;
      if (this.f_2 == 1) {
         if (this.d_2.equals("question")) {
            ttlText = "Latest Questions";
         } else {
            ttlText = "Latest Ideas";
         }

         d lfheader = new d(ttlText);
         v.add(lfheader);
         if (vector.size() > 0) {
            for (int i = 0; i < Math.min(vector.size(), 2); ++i) {
               Object thing = vector.get(i);
               v.add(thing);
            }
         } else {
            v.add(new l());
         }
      }

      // Pulls f_2 back when its first index lies past the end. With 45 popular items and f_2 = 4,
      // 60 >= 45 sets f_2 = ceil(45 / 20.0) = 3, showing items 41 to 45; with no items it becomes
      // 1.
      if ((this.f_2 - 1) * 20 >= vector2.size()) {
         if (vector2.size() > 0) {
            this.f_2 = (int)Math.ceil((double)vector2.size() / 20.0D);
         } else {
            this.f_2 = 1;
         }
      }

      if (this.d_2.equals("question")) {
         ttlText = "Frequently Asked Questions";
      } else {
         ttlText = "Most Popular Ideas";
      }

      d pfheader = new d(ttlText);
      v.add(pfheader);
      if (vector2.size() > 0) {
         // Page f_2 covers indexes (f_2 - 1) * 20 up to min(size, f_2 * 20) - 1; for f_2 = 2 and
         // 45 items, that is 20 through 39.
         for (int i = (this.f_2 - 1) * 20; i < Math.min(vector2.size(), this.f_2 * 20); ++i) {
            Object thing = vector2.get(i);
            v.add(thing);
         }
      } else {
         v.add(new l());
      }

      String msgText = new String();
      StringBuilder str;
      // Builds "Viewing 0" for an empty list, otherwise for example "Viewing 21-40 of 45".
      if (vector2.isEmpty()) {
         str = new StringBuilder();
         str.append("Viewing");
         str.append(" ");
         str.append("0");
         msgText = str.toString();
      } else {
         String oldMsgText = msgText;
         str = new StringBuilder();
         str.append(oldMsgText);
         str.append("Viewing");
         str.append(" ");
         str.append(Integer.toString((this.f_2 - 1) * 20 + 1));
         str.append("-");
         str.append(Integer.toString(Math.min(vector2.size(), this.f_2 * 20)));
         str.append(" of ");
         str.append(Integer.toString(vector2.size()));
         msgText = str.toString();
      }

      // Uses the plural unless there is exactly one item, giving "Viewing 0 questions." or
      // "Viewing 1-1 of 1 question."; any d_2 other than "question" gets the idea wording.
      if (vector2.size() != 1) {
         String oldMsgText = msgText;
         str = new StringBuilder();
         str.append(oldMsgText);
         if (this.d_2.equals("question")) {
            msgText = " questions";
         } else {
            msgText = " ideas";
         }

         str.append(msgText);
         str.append(".");
         msgText = str.toString();
      } else {
         String oldMsgText = msgText;
         str = new StringBuilder();
         str.append(oldMsgText);
         if (this.d_2.equals("question")) {
            msgText = " question";
         } else {
            msgText = " idea";
         }

         str.append(msgText);
         str.append(".");
         msgText = str.toString();
      }

      d vmsgheader = new d(msgText);
      v.add(vmsgheader);
      c backitem;
      // Past page 1 a previous button is added. Its click calls the activity's a(int) with one
      // less than b(). It then re-paginates the adapter's current filtered vectors and replaces
      // the list contents the same way publishResults does.
      if (this.f_2 > 1) {
         if (this.d_2.equals("question")) {
            ttlText = "Show Previous 20 Questions";
         } else {
            ttlText = "Show Previous 20 Ideas";
         }

         backitem = new c(ttlText);
         View.OnClickListener prevButtonClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               NewFeedbackQuestionListActivity.this.a(NewFeedbackQuestionListActivity.this.b()-1);
               Vector latestFeedback = ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).getLatestFeedback();
               Vector popularFeedback = ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).getPopularFeedback();
               Vector paginatedViewData = NewFeedbackQuestionListActivity.this.paginate(latestFeedback, popularFeedback);
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).a();
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).notifyDataSetChanged();
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).a(paginatedViewData);
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).notifyDataSetChanged();
            }
         };
         backitem.b = prevButtonClickListener;
         v.add(backitem);
      }

      // A next button is added only while items remain past this page. Its click passes one more
      // than b() to a(int) and re-paginates like the previous button.
      if (this.f_2 * 20 < vector2.size()) {
         c nextPageItem = new c();
         View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               NewFeedbackQuestionListActivity.this.a(NewFeedbackQuestionListActivity.this.b()+1);
               Vector latestFeedback = ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).getLatestFeedback();
               Vector popularFeedback = ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).getPopularFeedback();
               Vector paginatedViewData = NewFeedbackQuestionListActivity.this.paginate(latestFeedback, popularFeedback);
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).a();
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).notifyDataSetChanged();
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).a(paginatedViewData);
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).notifyDataSetChanged();
            }
         };
         nextPageItem.b = nextButtonClickListener;
         // Chooses the label from the items left: with 45 items and f_2 = 1, 25 remain, giving
         // "Show Next 20"; with f_2 = 2, 5 remain, giving "Show Final 5"; with exactly 20 left it
         // still reads "Show Final 20"; with one left it reads "Show Final Question" or "Show
         // Final Idea".
         if (vector2.size() - this.f_2 * 20 > 20) {
            if (this.d_2.equals("question")) {
               ttlText = "Show Next 20 Questions";
            } else {
               ttlText = "Show Next 20 Ideas";
            }

            nextPageItem.a_3 = ttlText;
            v.add(nextPageItem);
         } else {
            int itemsLeft = vector2.size() - this.f_2 * 20;
            if (itemsLeft > 1) {
               StringBuilder str2 = new StringBuilder();
               str2.append("Show Final");
               str2.append(" ");
               str2.append(Integer.toString(itemsLeft));
               if (this.d_2.equals("question")) {
                  msgText = " Questions";
               } else {
                  msgText = " Ideas";
               }

               str2.append(msgText);
               String itemsLeftOfText = str2.toString();
               nextPageItem.a_3 = itemsLeftOfText;
               v.add(nextPageItem);
            } else {
               if (this.d_2.equals("question")) {
                  ttlText = "Show Final Question";
               } else {
                  ttlText = "Show Final Idea";
               }

               nextPageItem.a_3 = ttlText;
               v.add(nextPageItem);
            }
         }
      }

      if (this.d_2.equals("question")) {
         ttlText = "Ask a New Question";
      } else {
         ttlText = "Pitch a New Idea";
      }

      // The create button is always added after the paging buttons.
      backitem = new c(ttlText);
      View.OnClickListener bottomButtonClickListener = new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // i is the flag a(Vector, Exception) later passes to a(boolean), so true here makes
            // that call clear the search text and return to page 1.
            NewFeedbackQuestionListActivity.this.i = true;
            Intent intent = new Intent(NewFeedbackQuestionListActivity.this, NewFeedbackCreateActivity.class);
            intent.putExtra("category", NewFeedbackQuestionListActivity.this.d_2);
            // Starts the create screen with the category d_2 and request code 1.
            NewFeedbackQuestionListActivity.this.startActivityForResult(intent, 1);
         }
      };
      backitem.b = bottomButtonClickListener;
      v.add(backitem);
      d spacerItem = new d("");
      v.add(spacerItem);
      return v;
   }

   @Override
   protected final void a(Vector vector, Exception exception) {
      StringBuilder str = new StringBuilder();
      str.append("feedbackVector size = ");
      str.append(Integer.toString(vector.size()));
      String msg = str.toString();

      this.h = null;
      if (exception == null) {
         this.a_3.addAll(vector);
         StringBuilder str2;
         this.b = this.b(this.a_3);
         this.c = this.a(this.a_3);
         str2 = new StringBuilder();
         str2.append("feedbackItemsByPopularity size = ");
         str2.append(Integer.toString(this.b.size()));
         msg = str2.toString();

         StringBuilder str3 = new StringBuilder();
         str3.append("feedbackItemsByLatest size = ");
         str3.append(Integer.toString(this.c.size()));
         msg = str3.toString();

         // The adapter is set here rather than in onCreate, so the list view 41 only gets data
         // after a successful load.
         ListView lview = (ListView)this.findViewById(41);
         lview.setAdapter(this.adapter);
         AdapterView.OnItemClickListener theListener = new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
               crittercism.android.a theAdaptedViewItem = (crittercism.android.a)view.getTag();
               crittercism.android.a.a_2 theItemType = theAdaptedViewItem.a();
               if (theItemType == crittercism.android.a.a_2.FEEDBACK_ITEM) {
                  NewFeedbackQuestionListActivity.this.i = false;
                  l theFeedbackItem = (l)view.getTag();
                  String theFeedbackItemId = theFeedbackItem.j();
                  if (!theFeedbackItemId.equals("")) {
                     Intent intent = new Intent(NewFeedbackQuestionListActivity.this, NewFeedbackItemDetailsActivity.class);
                     intent.putExtra("feedbackitem", theFeedbackItem);
                     String feedbackId = theFeedbackItem.j();
                     JSONObject userInfo = new JSONObject();
                     // userInfo gets votedUp and itemFlagged only when e is non-empty and the
                     // entry at a(feedbackId) carries the same feedbackId; otherwise "{}" is sent.
                     // A JSON error after votedUp is copied leaves only votedUp, because the catch
                     // ignores it.
                     int feedbackItemUserInfoIndex = NewFeedbackQuestionListActivity.this.a(feedbackId);
                     if (NewFeedbackQuestionListActivity.this.e.size() > 0) {
                        JSONObject oldUserInfo = (JSONObject)NewFeedbackQuestionListActivity.this.e.get(feedbackItemUserInfoIndex);

                        try {
                           if (oldUserInfo.getString("feedbackId").equals(feedbackId)) {
                              int vu = oldUserInfo.getInt("votedUp");
                              userInfo.put("votedUp", vu);
                              int flagged = oldUserInfo.getInt("itemFlagged");
                              userInfo.put("itemFlagged", flagged);
                           }
                        } catch (Exception ex) {
                        }
                     }

                     intent.putExtra("userInfo", userInfo.toString());
                     // The clicked item is kept in g before the details screen starts with request
                     // code 1.
                     NewFeedbackQuestionListActivity.this.g = theFeedbackItem;
                     NewFeedbackQuestionListActivity.this.startActivityForResult(intent, 1);
                  }
               }

            }
         };
         lview.setOnItemClickListener(theListener);
         TextWatcher searchInputWatcher = new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
               StringBuilder str = new StringBuilder();
               str.append("EditText: beforeTextChanged char sequence: ");
               str.append(charSequence.toString());
               String msg = str.toString();
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
               StringBuilder str = new StringBuilder();
               str.append("EditText: onTextChanged char sequence: ");
               str.append(charSequence.toString());
               String msg = str.toString();

               // The text is stored through b(String) before filtering, since
               // applySearchConstraint and a(boolean) read it back through c().
               NewFeedbackQuestionListActivity.this.b(charSequence.toString());
               ((FeedbackListAdapter)NewFeedbackQuestionListActivity.this.adapter).getFilter().filter(charSequence);
            }
         };
         this.searchBox.addTextChangedListener(searchInputWatcher);
         TextView.OnEditorActionListener keyboardActionListener = new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
               StringBuilder str1 = new StringBuilder();
               str1.append("keyCode= ");
               str1.append(Integer.toString(keyCode));
               String msg = str1.toString();

               if (event != null) {
                  StringBuilder str2 = new StringBuilder();
                  str2.append("event = ");
                  str2.append(Integer.toString(event.getAction()));
                  String thing = str2.toString();
               }

               // 6 is EditorInfo.IME_ACTION_DONE, the action set on the box below; Done switches
               // input off, and returning false leaves the default editor handling in place.
               if (keyCode == 6) {
                  NewFeedbackQuestionListActivity.this.searchBox.setInputType(InputType.TYPE_NULL);
               }

               return false;
            }
         };
         this.searchBox.setOnEditorActionListener(keyboardActionListener);
         StringBuilder str5 = new StringBuilder();
         str5.append("this.constraint = ");
         str5.append(this.c());
         String thisSearchText = str5.toString();

         View.OnTouchListener searchBoxListener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
               // A touch re-enables text input and then forwards the event to the EditText itself.
               // Returning true consumes the touch here, so this forwarding is what keeps normal
               // cursor and focus handling.
               NewFeedbackQuestionListActivity.this.searchBox.setInputType(InputType.TYPE_CLASS_TEXT);
               NewFeedbackQuestionListActivity.this.searchBox.onTouchEvent(event);
               return true;
            }
         };
         this.searchBox.setOnTouchListener(searchBoxListener);
         this.searchBox.setSingleLine(true);
         // Makes the keyboard offer Done, which the editor action listener above turns into
         // TYPE_NULL.
         this.searchBox.setImeOptions(EditorInfo.IME_ACTION_DONE);
         // Pushes b and c into the adapter; with i true the search text is cleared and the page
         // reset first.
         this.a(this.i);
      } else {
         this.loadError = exception;
         Thread networkThread = new Thread(new crittercism.android.e.a(exception));
         networkThread.start();
         this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedbackQuestionListActivity.this);
               // A p or an IOException gets the connectivity message; any other exception gets the
               // generic one.
               if (!(NewFeedbackQuestionListActivity.this.loadError instanceof p)
                  && !(NewFeedbackQuestionListActivity.this.loadError instanceof IOException)) {
                  builder.setMessage("Error requesting feedback!  Please try again later.");
               } else {
                  builder.setMessage("Request for feedback failed.  Please make sure your device is connected to the Internet, and try again later.");
               }

               String buttonLabel = "OK";

               DialogInterface.OnClickListener biznutzlistener = new DialogInterface.OnClickListener() {
                  @Override
                  public final void onClick(DialogInterface dialog, int whichButton) {
                     dialog.cancel();
                     // Closing the dialog sets result 0 (RESULT_CANCELED) and finishes the
                     // activity.
                     NewFeedbackQuestionListActivity.this.setResult(0);
                     NewFeedbackQuestionListActivity.this.finish();
                  }
               };
               builder.setNeutralButton(buttonLabel, biznutzlistener);
               // The dialog is kept in field j after it is created.
               NewFeedbackQuestionListActivity.this.j = builder.create();
               NewFeedbackQuestionListActivity.this.j.show();
            }
         });
      }

   }

   @Override
   protected final void a(boolean clearSearchText) {
      if (clearSearchText) {
         this.b("");
         this.f_2 = 1;
         this.i = false;
      }

      ((FeedbackListAdapter)this.adapter).setLatestFeedback(this.c);
      ((FeedbackListAdapter)this.adapter).setPopularFeedback(this.b);
      ((FeedbackListAdapter)this.adapter).applySearchConstraint();
      this.searchBox.setText(this.c());
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.adapter = new FeedbackListAdapter(this, new Vector());
      int editTextReturnVal = InputType.TYPE_NULL;
      if (bundle != null) {
         editTextReturnVal = bundle.getInt(new StringBuilder().append("com.crittercism.prefs.editText_").append(this.d_2).toString(), InputType.TYPE_NULL);
         bundle.clear();
      }

      this.searchBox.setInputType(editTextReturnVal);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      StringBuilder str1 = new StringBuilder();
      str1.append("keyCode = ");
      str1.append(Integer.toString(keyCode));
      String msg = str1.toString();

      StringBuilder str2 = new StringBuilder();
      str2.append("event = ");
      str2.append(Integer.toString(event.getAction()));
      String thing = str2.toString();

      if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.setResult(Activity.RESULT_OK);
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      Set keys = savedInstanceState.keySet();
      Iterator it = keys.iterator();

      while(true) {
         while(it.hasNext()) {
            String key = (String)it.next();
            if (savedInstanceState.get(key) instanceof String) {
               StringBuilder str4 = new StringBuilder();
               str4.append("outstate[");
               str4.append(key);
               str4.append("]: ");
               str4.append(savedInstanceState.getString(key));
               String msg = str4.toString();
            } else if (savedInstanceState.get(key) instanceof Boolean) {
               StringBuilder str3 = new StringBuilder();
               str3.append("outstate[");
               str3.append(key);
               str3.append("]: ");
               if (savedInstanceState.getBoolean(key)) {
                  key = "true";
               } else {
                  key = "false";
               }

               str3.append(key);
               String msg = str3.toString();
            } else if (savedInstanceState.get(key) instanceof Integer) {
               StringBuilder str2 = new StringBuilder();
               str2.append("outstate[");
               str2.append(key);
               str2.append("]: ");
               str2.append(Integer.toString(savedInstanceState.getInt(key)));
               String thing = str2.toString();
            }
         }

         // Same key as onCreate reads: the prefix plus d_2, so each category keeps its own saved
         // input type.
         savedInstanceState.putInt(new StringBuilder().append("com.crittercism.prefs.editText_").append(this.d_2).toString(), this.searchBox.getInputType());
         return;
      }
   }
}
