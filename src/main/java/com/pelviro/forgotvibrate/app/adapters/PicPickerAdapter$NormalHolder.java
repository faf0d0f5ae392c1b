package com.pelviro.forgotvibrate.app.adapters;
