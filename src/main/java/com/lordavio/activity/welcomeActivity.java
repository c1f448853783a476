/*
 * Runs an introduction: a ViewPager of five slides with a row of five page dots, plus buttons to
 * create an account or sign in. The adapter builds each slide by indexing parallel arrays of
 * background, logo, title and subtitle with the page position, and the page-change listener moves
 * the highlighted dot to match. Either button records in PrefHelper that the welcome screen no
 * longer needs showing, opens registration or login, and finishes this activity so Back does not
 * return here.
 */
package com.lordavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lordavio.R;
import com.lordavio.util.PrefHelper;

public class welcomeActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private ImageView img_pointer_first,img_pointer_second,img_pointer_third,img_pointer_fourth,img_pointer_fifth;
    private TextView txt_create_account,txt_sign_in;
    private RelativeLayout ly_intro_screen;

    /**
     * Only its length is read, by getCount, which sets the slide count to five; introBg, midLogo,
     * Titles and subTitles each need at least that many entries, since instantiateItem indexes
     * them by position.
     */
    private int[] titles = {R.drawable.intro_title_first,R.drawable.intro_title_second,R.drawable.intro_title_third
            ,R.drawable.intro_title_four,R.drawable.intro_title_five};

    /**
     * Entry i of subTitles, Titles, midLogo and introBg all belong to slide i.
     */
    private String[] subTitles={"Feel the freedom with uncapped and\n" +
            "unmatched bandwidth","Your connection is always secured with\n" +
            "militry grade encryption","We are here to help and answer any questions\n" +
            "you might have. Day or Night.","Feel free to choose or switch to any\n" +
            "server without restrictions","Choose from protocol that suit\n" +
            "your needs"};


    private String[] Titles={"Unlimited\n" +
            "Bandwidth","256 BIT\n" +
            "Encryption","24x7 365 Support","Unlimited\n" +
            "Server Switching","Connect using SoftEther/\n" +
            "OpenVPN/PPTP/L2TP"};
    private int [] midLogo={R.drawable.intro_logo_first,R.drawable.intro_logo_second,R.drawable.intro_logo_third,
            R.drawable.intro_logo_fourth,R.drawable.intro_logo_fifth};
    private int [] introBg={R.drawable.intro_bg_first,R.drawable.intro_bg_second,R.drawable.intro_bg_third,
            R.drawable.intro_bg_fourth,R.drawable.intro_bg_fifth};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ly_intro_screen=findViewById(R.id.ly_intro_screen);
        txt_create_account=findViewById(R.id.txt_create_account);
        txt_sign_in=findViewById(R.id.txt_sign_in);
        img_pointer_first=findViewById(R.id.img_pointer_first);
        img_pointer_second=findViewById(R.id.img_pointer_second);
        img_pointer_third=findViewById(R.id.img_pointer_third);
        img_pointer_fourth=findViewById(R.id.img_pointer_fourth);
        img_pointer_fifth=findViewById(R.id.img_pointer_fifth);






        txt_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The welcome flag is cleared before navigating, as in the sign-in handler, so
                // either button stops the intro from being flagged to show again.
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW,false);

                startActivity(new Intent(welcomeActivity.this, registerActivity.class));
                finish();
            }
        });
        txt_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW,false);

                startActivity(new Intent(welcomeActivity.this, loginActivity.class));
                finish();
            }
        });

        viewPager = findViewById(R.id.view_pager);

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        // Only page selection drives the dots; scroll offsets and scroll state changes are
        // ignored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }
    /**
     * Resets all five dots to the plain drawable, then marks only the one for currentPage; moving
     * to page 2, for example, highlights the third dot. A position outside 0 to 4 leaves every dot
     * plain. It runs only on page changes, so the dots shown before the first swipe come from the
     * layout.
     */
    private void addBottomDots(int currentPage) {
        img_pointer_first.setImageResource(R.drawable.dot);
        img_pointer_second.setImageResource(R.drawable.dot);
        img_pointer_third.setImageResource(R.drawable.dot);
        img_pointer_fourth.setImageResource(R.drawable.dot);
        img_pointer_fifth.setImageResource(R.drawable.dot);

        if (currentPage == 0) {
            img_pointer_first.setImageResource(R.drawable.dot_sel);

        }else if(currentPage == 1){
            img_pointer_second.setImageResource(R.drawable.dot_sel);

        }else if(currentPage == 2){
            img_pointer_third.setImageResource(R.drawable.dot_sel);

        }else if(currentPage == 3){
            img_pointer_fourth.setImageResource(R.drawable.dot_sel);

        }else if(currentPage == 4){
            img_pointer_fifth.setImageResource(R.drawable.dot_sel);

        }
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The inflater is fetched from the activity on each call; slides are inflated with
            // attachToRoot false and then added to the container explicitly.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View slide = layoutInflater.inflate(R.layout.intro_slider_1, container, false);
RelativeLayout mainSlide=slide.findViewById(R.id.ly_main_slide);
ImageView imgMidLogo=slide.findViewById(R.id.img_mid_logo);
TextView txtSubTitle=slide.findViewById(R.id.txt_sub_title);
TextView txtTitle=slide.findViewById(R.id.txt_title);
mainSlide.setBackgroundResource(introBg[position]);
imgMidLogo.setImageResource(midLogo[position]);

txtTitle.setText(Titles[position]);
txtSubTitle.setText(subTitles[position]);

            container.addView(slide);

            // The slide view itself is returned as the page key, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to a View to remove it.
            return slide;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
