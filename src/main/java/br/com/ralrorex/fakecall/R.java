package br.com.ralrorex.fakecall;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
    }
    public static final class drawable {
        public static final int graydegrade=0x7f020000;
        public static final int greendegrade=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int left_no_select_final=0x7f020003;
        public static final int logo_app=0x7f020004;
        public static final int logo_atend=0x7f020005;
        public static final int reddegrade=0x7f020006;
        public static final int right_no_select_final=0x7f020007;
    }
    public static final class id {
        public static final int acept_image=0x7f060005;
        public static final int adView=0x7f06001e;
        public static final int adView2=0x7f06001f;
        public static final int admobContainer=0x7f06001d;
        public static final int btCall=0x7f06001b;
        public static final int btCancel=0x7f06001c;
        public static final int btFakemeOn=0x7f060016;
        public static final int cancelKeyboard=0x7f060009;
        public static final int cbRinging=0x7f060019;
        public static final int cbVibrate=0x7f060018;
        public static final int dateBT=0x7f060010;
        public static final int fromContacts=0x7f060021;
        public static final int imageView1=0x7f060002;
        public static final int incommingText=0x7f060001;
        public static final int keyboard=0x7f060022;
        public static final int keyboardPhone=0x7f060007;
        public static final int layout_root=0x7f060020;
        public static final int mainLayout=0x7f060000;
        public static final int nameText=0x7f060003;
        public static final int not_acept_image=0x7f060006;
        public static final int numberBT=0x7f06000d;
        public static final int phoneText=0x7f060004;
        public static final int scrollView1=0x7f06000a;
        public static final int select=0x7f060008;
        public static final int tableRow1=0x7f06000b;
        public static final int tableRow3=0x7f06000e;
        public static final int tableRow4=0x7f060011;
        public static final int tableRow5=0x7f060014;
        public static final int tableRow7=0x7f060017;
        public static final int tableRow8=0x7f06001a;
        public static final int textView1=0x7f06000c;
        public static final int timeBT=0x7f060013;
        public static final int tvDate=0x7f06000f;
        public static final int tvFakemeOn=0x7f060015;
        public static final int tvTimer=0x7f060012;
    }
    public static final class layout {
        public static final int in_call_screen_fake=0x7f030000;
        public static final int keyboard_contact=0x7f030001;
        public static final int main=0x7f030002;
        public static final int select_destination_id=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int by_keyboard=0x7f05000f;
        public static final int cancel=0x7f05000d;
        public static final int cancel_default=0x7f05001d;
        public static final int clean=0x7f05000b;
        public static final int contact_1=0x7f050012;
        public static final int date=0x7f050004;
        public static final int duration_default=0x7f050018;
        public static final int error_sending=0x7f050015;
        public static final int fakemeon_default=0x7f050017;
        public static final int from_contacts=0x7f05000e;
        public static final int hello=0x7f050000;
        public static final int i_am=0x7f050007;
        public static final int incoming_call=0x7f05001e;
        public static final int message=0x7f050003;
        public static final int notify_default=0x7f05001b;
        public static final int number_phone=0x7f050002;
        public static final int pls_valid_message=0x7f050011;
        public static final int pls_valid_number=0x7f050010;
        public static final int receiever=0x7f050008;
        public static final int ringing_default=0x7f05001a;
        public static final int save_default=0x7f05001c;
        public static final int select=0x7f05000c;
        public static final int select_the_contact=0x7f050013;
        public static final int send=0x7f05000a;
        public static final int sendLabel=0x7f050006;
        public static final int sender=0x7f050009;
        public static final int time=0x7f050005;
        public static final int type_default=0x7f050016;
        public static final int vibrate_default=0x7f050019;
        public static final int your_message_sucessfull=0x7f050014;
    }
}
