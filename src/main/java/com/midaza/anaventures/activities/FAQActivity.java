/*
 * Shows a fixed list of frequently asked questions on a screen with a custom toolbar. onCreate
 * inflates the layout, records an analytics screen name and event, then hands off to initViews,
 * which sets up the toolbar and fills a text view with one block of text. The text is split into
 * product, order and shipping sections, each made of question and answer paragraphs. Tapping the
 * toolbar's up arrow goes through onOptionsItemSelected to the normal back behaviour, which closes
 * the screen.
 */
package com.midaza.anaventures.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.midaza.anaventures.R;
import com.midaza.anaventures.utils.AnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The activity takes no extras and returns no result; everything it shows comes from the layout
 * and the string literals in initViews.
 */
public class FAQActivity extends AppCompatActivity
{
    /**
     * Text view from the layout that receives the full FAQ text in initViews.
     */
    TextView tvContent;
    /**
     * Holds the FAQ text built in initViews as a single string.
     */
    private String yourData;
    /**
     * Set to this activity in onCreate before initViews runs.
     */
    private Context mContext;
    private WebView wvFAq;
    /**
     * Toolbar from the layout, installed as the support action bar so the up arrow and menu
     * callbacks work.
     */
    Toolbar toolbar;
    /**
     * Title view and a second toolbar view; this screen sets the title and hides the second one.
     */
    TextView toolbarTextView,toolbarNext;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // Must run first so the activity's base state is restored before any view or action bar
        // calls.
        super.onCreate( savedInstanceState );
        // Inflates the layout before initViews, because every findViewById call there searches
        // this layout; without it they would return null and the later setText and setVisibility
        // calls would throw.
        setContentView( R.layout.faq_activity );
        // The cast requires the app's application class to be AnalyticsApplication; any other
        // class makes this line throw ClassCastException when the screen opens.
        AnalyticsApplication application = (AnalyticsApplication) getApplicationContext();
        // Obtains the tracker from the application object; the screen name and event below are
        // sent through it.
        Tracker mTracker = application.getDefaultTracker();
        // Uses the runtime class name, here FAQActivity, as the screen name, so a subclass would
        // report under its own name.
        String name = this.getClass().getSimpleName();
        // Sets the screen name on the tracker, so this hit and later hits sent through the same
        // tracker carry it until it is changed.
        mTracker.setScreenName(name);
        // Sends one event hit with category Action and action Share each time the activity is
        // created, including when a configuration change recreates it.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Share")
                .build() );
        // Stores this activity in mContext before initViews runs.
        mContext = this;
        // Runs after the layout is set, since the views it looks up exist only after
        // setContentView.
        initViews();
    }

    /**
     * Configures the toolbar and fills the content; it is called once, from onCreate.
     */
    private void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar calls below, which would otherwise return null
        // for a layout-supplied toolbar and throw.
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hides the built-in title so only the custom toolbarTextView title is visible.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Loads the back-arrow drawable that is tinted and installed as the up indicator below.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back_button_white);
        // SRC_ATOP keeps the arrow's shape from its alpha and paints its visible pixels in the
        // white colour resource.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Replaces the default up indicator with the tinted arrow.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbarNext = findViewById(R.id.toolbarNext);
        tvContent = findViewById(R.id.tvContent);
        // GONE rather than INVISIBLE, so the hidden view takes no space in the toolbar layout.
        toolbarNext.setVisibility(View.GONE);
        toolbarTextView = findViewById(R.id.toolbarTextView);
        // The toolbar title is fixed text, not a string resource.
        toolbarTextView.setText("FAQ");
        // Each section starts with a heading ending in ":-" followed by two blank lines. Each
        // entry is a line starting "Q." and a paragraph starting "A.", with single blank lines
        // between them, so the layout on screen comes only from newline characters.
        yourData = "PRODUCT:-\n" +
                "\n" +
                "\n" +
                "Q. What are the product dimensions?\n" +
                "\n" +
                "A. Each product comes in a different size and orientation. Please check the app to see the available sizes for a particular product. All measurements provided are in inches.\n" +
                "\n" +
                "Q. What kind of frames do I get?\n" +
                "\n" +
                "A. Currently, we only have option for one frame that is black in colour.\n" +
                "\n" +
                "Q. Do you have wedding album printing?\n" +
                "\n" +
                "A. No.\n" +
                "\n" +
                "Q. How do I know that the images I have will be good enough for a product?\n" +
                "\n" +
                "A. Our tool, built into the app itself, has the ability to identify whether the uploaded image meets the minimum quality required to have it printed. If the image is of low quality, a warning message will appear stating the same. We suggest to upload pictures of at least  (one)1 Mb.\n" +
                "\n" +
                "Q. What file formats are supported?\n" +
                "\n" +
                "A. We currently have 3 supporting formats. Jpg, jpeg and png.\n" +
                "\n" +
                "Q. Can I get the  Snapbook pictures in order?\n" +
                "\n" +
                "A. We currently don't promise that the Snapbook pictures are going to be in order.\n" +
                "\n" +
                "ORDER:-\n" +
                "\n" +
                "\n" +
                "Q. How can I track my order?\n" +
                "\n" +
                "A. Currently, it is not possible to track the order through the app itself. You can however write to us at admin@printhouse.example with the order id and we’ll get back to you at the earliest with the status.\n" +
                "\n" +
                " \n" +
                "Q. Will I get a mail once my product is dispatched?\n" +
                "\n" +
                "A. Yes. Once we dispatch your order, we will send you a confirmation mail on your registered email id.\n" +
                "\n" +
                "Q. Can I modify my order?\n" +
                "\n" +
                "A. Our systems are completely automated to ensure better efficiency. Unfortunately, this also means that it is not possible to modify your order once it’s been placed.\n" +
                "\n" +
                "Q. Can I cancel my order?\n" +
                "\n" +
                "A. Our systems are completely automated to ensure better efficiency. Unfortunately, this also means that it is not possible to cancel your order once it’s been placed. However, you can cancel orders for printed photos if the photos haven’t been sent for processing. You may request a cancellation by writing to us at admin@printshop.example.\n" +
                "\n" +
                "Q. When do I get a refund?\n" +
                "\n" +
                "A. Orders for the printed products can only be cancelled if the product has not been sent for processing. Upon cancellation of the order, the entire amount will be refunded to you within 15 working days. You may request a cancellation by writing to us at admin@printhouse.example\n" +
                "\n" +
                " \n" +
                "Q. What if I receive my order in a damaged condition?\n" +
                "\n" +
                "A. We deploy a series of quality checks to ensure that the product is shipped to you in a proper condition. However, if you do receive a damaged product, we will provide you with a free replacement within 10 days of you notifying us. Write to us at admin@printhouse.example with the damage/defect along with your order number and the photo of the product.\n" +
                "\n" +
                "Q. How long will it take to get my product?\n" +
                "\n" +
                "A. To maintain our high standards, we have different production times for different products. We currently do not have an option to rush production. We take about 2-3 business days to process your order, post which the product will be shipped to you. It might then take around 5-8 days for you to receive your shipment. We are not liable for any losses, liabilities, costs, damages or expenses arising out of late delivery.\n" +
                "\n" +
                "SHIPPING:-\n" +
                "\n" +
                "\n" +
                "Q. Where all do you currently ship to?\n" +
                "\n" +
                "A. We currently ship across India. However, there are certain pin codes where we don't deliver to yet. To check if we deliver to your particular location, you can enter your pin code at the space designated at the check-out page.\n" +
                "\n" +
                "If we don't deliver at your pin code, you can contact the customer care, they will try to arrange delivery specially for you with another courier company.\n" +
                "\n" +
                "Q. How do I change the shipping address?\n" +
                "\n" +
                "A. Unfortunately, there is no provision to change the shipping address within the app. You may, however, send us and email and we’ll try to change it for you.\n" +
                "\n" +
                "Q. What is the standard shipping duration?\n" +
                "\n" +
                "A. Usually it takes about 5- 8 days to receive your shipment after it is shipped from our facility. We are not liable for any losses, liabilities, costs, damages or expenses arising out of late delivery.";
        // Puts the whole FAQ text into the text view as plain text; headings and Q./A. markers are
        // ordinary characters with no styling or links, so changing the wording or sections means
        // editing this literal.
        tvContent.setText( "PRODUCT:-\n" +
                "\n" +
                "\n" +
                "Q. What are the product dimensions?\n" +
                "\n" +
                "A. Each product comes in a different size and orientation. Please check the app to see the available sizes for a particular product. All measurements provided are in inches.\n" +
                "\n" +
                "Q. What kind of frames do I get?\n" +
                "\n" +
                "A. Currently, we only have option for one frame that is black in colour.\n" +
                "\n" +
                "Q. Do you have wedding album printing?\n" +
                "\n" +
                "A. No.\n" +
                "\n" +
                "Q. How do I know that the images I have will be good enough for a product?\n" +
                "\n" +
                "A. Our tool, built into the app itself, has the ability to identify whether the uploaded image meets the minimum quality required to have it printed. If the image is of low quality, a warning message will appear stating the same. We suggest to upload pictures of at least  (one)1 Mb.\n" +
                "\n" +
                "Q. What file formats are supported?\n" +
                "\n" +
                "A. We currently have 3 supporting formats. Jpg, jpeg and png.\n" +
                "\n" +
                "Q. Can I get the  Snapbook pictures in order?\n" +
                "\n" +
                "A. We currently don't promise that the Snapbook pictures are going to be in order.\n" +
                "\n" +
                "ORDER:-\n" +
                "\n" +
                "\n" +
                "Q. How can I track my order?\n" +
                "\n" +
                "A. Currently, it is not possible to track the order through the app itself. You can however write to us at admin@printhouse.example with the order id and we’ll get back to you at the earliest with the status.\n" +
                "\n" +
                " \n" +
                "Q. Will I get a mail once my product is dispatched?\n" +
                "\n" +
                "A. Yes. Once we dispatch your order, we will send you a confirmation mail on your registered email id.\n" +
                "\n" +
                "Q. Can I modify my order?\n" +
                "\n" +
                "A. Our systems are completely automated to ensure better efficiency. Unfortunately, this also means that it is not possible to modify your order once it’s been placed.\n" +
                "\n" +
                "Q. Can I cancel my order?\n" +
                "\n" +
                "A. Our systems are completely automated to ensure better efficiency. Unfortunately, this also means that it is not possible to cancel your order once it’s been placed. However, you can cancel orders for printed photos if the photos haven’t been sent for processing. You may request a cancellation by writing to us at admin@printshop.example.\n" +
                "\n" +
                "Q. When do I get a refund?\n" +
                "\n" +
                "A. Orders for the printed products can only be cancelled if the product has not been sent for processing. Upon cancellation of the order, the entire amount will be refunded to you within 15 working days. You may request a cancellation by writing to us at admin@printhouse.example\n" +
                "\n" +
                " \n" +
                "Q. What if I receive my order in a damaged condition?\n" +
                "\n" +
                "A. We deploy a series of quality checks to ensure that the product is shipped to you in a proper condition. However, if you do receive a damaged product, we will provide you with a free replacement within 10 days of you notifying us. Write to us at admin@printhouse.example with the damage/defect along with your order number and the photo of the product.\n" +
                "\n" +
                "Q. How long will it take to get my product?\n" +
                "\n" +
                "A. To maintain our high standards, we have different production times for different products. We currently do not have an option to rush production. We take about 2-3 business days to process your order, post which the product will be shipped to you. It might then take around 5-8 days for you to receive your shipment. We are not liable for any losses, liabilities, costs, damages or expenses arising out of late delivery.\n" +
                "\n" +
                "SHIPPING:-\n" +
                "\n" +
                "\n" +
                "Q. Where all do you currently ship to?\n" +
                "\n" +
                "A. We currently ship across India. However, there are certain pin codes where we don't deliver to yet. To check if we deliver to your particular location, you can enter your pin code at the space designated at the check-out page.\n" +
                "\n" +
                "If we don't deliver at your pin code, you can contact the customer care, they will try to arrange delivery specially for you with another courier company.\n" +
                "\n" +
                "Q. How do I change the shipping address?\n" +
                "\n" +
                "A. Unfortunately, there is no provision to change the shipping address within the app. You may, however, send us and email and we’ll try to change it for you.\n" +
                "\n" +
                "Q. What is the standard shipping duration?\n" +
                "\n" +
                "A. Usually it takes about 5- 8 days to receive your shipment after it is shipped from our facility. We are not liable for any losses, liabilities, costs, damages or expenses arising out of late delivery." );
    }

    /**
     * Handles toolbar item taps; the up arrow is the only item given an action here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow's id, enabled by setDisplayHomeAsUpEnabled in initViews.
            case android.R.id.home:
                // Uses the back behaviour, which finishes this activity and returns to the screen
                // below it in the task.
                onBackPressed();
                break;
            // Any other item id does nothing.
            default:
                break;
        }
        // Returns true for every item, so the event counts as handled and the superclass handler
        // is never called.
        return true;
    }
}
