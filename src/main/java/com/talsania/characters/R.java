package com.talsania.characters;

public final class R {

    private R() {}

    public static final class color {
        private color() {}

        public static int bg_dark                  = 0x7f050021;
        public static int black                    = 0x7f050022;
        public static int ic_launcher_background   = 0x7f050037;
        public static int white                    = 0x7f05005e;
    }

    public static final class drawable {
        private drawable() {}

        public static int char_blade               = 0x7f070057;
        public static int char_catwoman            = 0x7f070058;
        public static int char_cyberpunk           = 0x7f070059;
        public static int char_harley              = 0x7f07005a;
        public static int char_lara                = 0x7f07005b;
        public static int char_rick                = 0x7f07005c;
        public static int char_rick_evil           = 0x7f07005d;
        public static int char_terminator          = 0x7f07005e;
        public static int char_witcher             = 0x7f07005f;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher              = 0x7f0c0000;
        public static int ic_launcher_foreground   = 0x7f0c0001;
    }

    public static final class string {
        private string() {}

        public static int app_name                 = 0x7f0d001c;
        public static int char_blade_desc          = 0x7f0d0025;
        public static int char_blade_name          = 0x7f0d0026;
        public static int char_catwoman_desc       = 0x7f0d0027;
        public static int char_catwoman_name       = 0x7f0d0028;
        public static int char_cyberpunk_desc      = 0x7f0d0029;
        public static int char_cyberpunk_name      = 0x7f0d002a;
        public static int char_harley_desc         = 0x7f0d002b;
        public static int char_harley_name         = 0x7f0d002c;
        public static int char_lara_desc           = 0x7f0d002d;
        public static int char_lara_name           = 0x7f0d002e;
        public static int char_rick_desc           = 0x7f0d002f;
        public static int char_rick_evil_desc      = 0x7f0d0030;
        public static int char_rick_evil_name      = 0x7f0d0031;
        public static int char_rick_name           = 0x7f0d0032;
        public static int char_terminator_desc     = 0x7f0d0033;
        public static int char_terminator_name     = 0x7f0d0034;
        public static int char_witcher_desc        = 0x7f0d0035;
        public static int char_witcher_name        = 0x7f0d0036;
        public static int chat_back                = 0x7f0d0037;
        public static int chat_copied              = 0x7f0d0038;
        public static int chat_copy                = 0x7f0d0039;
        public static int chat_input_hint          = 0x7f0d003a;
        public static int chat_online              = 0x7f0d003b;
        public static int chat_send                = 0x7f0d003c;
        public static int chat_share               = 0x7f0d003d;
        public static int chat_typing              = 0x7f0d003e;
        public static int chat_welcome             = 0x7f0d003f;
        public static int error_empty_response     = 0x7f0d0045;
        public static int error_no_api_key         = 0x7f0d0046;
        public static int error_unknown            = 0x7f0d0047;
        public static int home_subtitle            = 0x7f0d0048;
        public static int home_title               = 0x7f0d0049;
        public static int language_de              = 0x7f0d004c;
        public static int language_en              = 0x7f0d004d;
        public static int language_es              = 0x7f0d004e;
        public static int language_fr              = 0x7f0d004f;
        public static int language_ru              = 0x7f0d0050;
        public static int language_select_title    = 0x7f0d0051;
        public static int language_zh              = 0x7f0d0052;
        public static int settings_generation      = 0x7f0d0092;
        public static int settings_help_about      = 0x7f0d0093;
        public static int settings_help_connect    = 0x7f0d0094;
        public static int settings_help_new        = 0x7f0d0095;
        public static int settings_help_ssh        = 0x7f0d0096;
        public static int settings_help_think      = 0x7f0d0097;
        public static int settings_help_title      = 0x7f0d0098;
        public static int settings_language_selector = 0x7f0d0099;
        public static int settings_language_title  = 0x7f0d009a;
        public static int settings_max_tokens      = 0x7f0d009b;
        public static int settings_max_tokens_hint = 0x7f0d009c;
        public static int settings_payment_button  = 0x7f0d009d;
        public static int settings_payment_title   = 0x7f0d009e;
        public static int settings_save            = 0x7f0d009f;
        public static int settings_saved           = 0x7f0d00a0;
        public static int settings_temperature     = 0x7f0d00a1;
        public static int settings_temperature_hint = 0x7f0d00a2;
        public static int settings_title           = 0x7f0d00a3;
        public static int settings_tokens_free     = 0x7f0d00a4;
        public static int settings_tokens_paid     = 0x7f0d00a5;
        public static int settings_tokens_title    = 0x7f0d00a6;
        public static int tier_required            = 0x7f0d00af;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths               = 0x7f100000;
    }
}
