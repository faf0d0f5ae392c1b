package com.pelviro.forgotvibrate.app;
