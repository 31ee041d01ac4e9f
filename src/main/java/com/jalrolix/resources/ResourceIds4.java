/*
 * Declares 502 integer resource identifiers as public static final constants, each named
 * "resource" followed by its own decimal value, so the name and the number agree as long as that
 * naming is kept. The values cover 2131427328 through 2131427829 with no gaps and no duplicates,
 * but the blocks are laid out out of numeric order. The class has no methods and no state other
 * than these constants. Each field is a constant variable, so javac copies its value into every
 * class that uses it, and a changed value reaches those classes only after they are recompiled.
 */
package com.jalrolix.resources;

// Resource identifiers.
public final class ResourceIds4 {
    /**
     * 26 consecutive identifiers, 2131427354 through 2131427379 (2131427379 - 2131427354 + 1 =
     * 26). The block starts one past 2131427353, the last value of the 16-value block at the end
     * of the class. Its successor, 2131427380, opens the block declared after the stand-alone
     * 2131427328 and the 2131427406 block, so blocks that are numerically adjacent are not always
     * adjacent in the source.
     */
    public static final int resource2131427354 = 2131427354;
    public static final int resource2131427355 = 2131427355;
    public static final int resource2131427356 = 2131427356;
    public static final int resource2131427357 = 2131427357;
    public static final int resource2131427358 = 2131427358;
    public static final int resource2131427359 = 2131427359;
    public static final int resource2131427360 = 2131427360;
    public static final int resource2131427361 = 2131427361;
    public static final int resource2131427362 = 2131427362;
    public static final int resource2131427363 = 2131427363;
    public static final int resource2131427364 = 2131427364;
    public static final int resource2131427365 = 2131427365;
    public static final int resource2131427366 = 2131427366;
    public static final int resource2131427367 = 2131427367;
    public static final int resource2131427368 = 2131427368;
    public static final int resource2131427369 = 2131427369;
    public static final int resource2131427370 = 2131427370;
    public static final int resource2131427371 = 2131427371;
    public static final int resource2131427372 = 2131427372;
    public static final int resource2131427373 = 2131427373;
    public static final int resource2131427374 = 2131427374;
    public static final int resource2131427375 = 2131427375;
    public static final int resource2131427376 = 2131427376;
    public static final int resource2131427377 = 2131427377;
    public static final int resource2131427378 = 2131427378;
    public static final int resource2131427379 = 2131427379;

    /**
     * 2131427328 is the lowest value in the class. It and the nine other stand-alone constants
     * placed between the block pairs form the run 2131427328 to 2131427337, each one greater than
     * the one before it. Since every name is built from its value, declaring this value a second
     * time in this class repeats the field name and fails to compile.
     */
    public static final int resource2131427328 = 2131427328;

    /**
     * 26 identifiers, 2131427406 through 2131427431, declared before the lower block 2131427380 to
     * 2131427405 that sits directly beneath them in value. From here to the end, each pair of
     * 26-value blocks lists its higher half first, so a reader cannot tell from the source order
     * which value comes next.
     */
    public static final int resource2131427406 = 2131427406;
    public static final int resource2131427407 = 2131427407;
    public static final int resource2131427408 = 2131427408;
    public static final int resource2131427409 = 2131427409;
    public static final int resource2131427410 = 2131427410;
    public static final int resource2131427411 = 2131427411;
    public static final int resource2131427412 = 2131427412;
    public static final int resource2131427413 = 2131427413;
    public static final int resource2131427414 = 2131427414;
    public static final int resource2131427415 = 2131427415;
    public static final int resource2131427416 = 2131427416;
    public static final int resource2131427417 = 2131427417;
    public static final int resource2131427418 = 2131427418;
    public static final int resource2131427419 = 2131427419;
    public static final int resource2131427420 = 2131427420;
    public static final int resource2131427421 = 2131427421;
    public static final int resource2131427422 = 2131427422;
    public static final int resource2131427423 = 2131427423;
    public static final int resource2131427424 = 2131427424;
    public static final int resource2131427425 = 2131427425;
    public static final int resource2131427426 = 2131427426;
    public static final int resource2131427427 = 2131427427;
    public static final int resource2131427428 = 2131427428;
    public static final int resource2131427429 = 2131427429;
    public static final int resource2131427430 = 2131427430;
    public static final int resource2131427431 = 2131427431;

    /**
     * 26 identifiers, 2131427380 through 2131427405. Because 2131427379 + 1 = 2131427380 and
     * 2131427405 + 1 = 2131427406, this block joins the first block to the one just above.
     * Together the three blocks form an unbroken run of 78 values, 2131427354 to 2131427431.
     */
    public static final int resource2131427380 = 2131427380;
    public static final int resource2131427381 = 2131427381;
    public static final int resource2131427382 = 2131427382;
    public static final int resource2131427383 = 2131427383;
    public static final int resource2131427384 = 2131427384;
    public static final int resource2131427385 = 2131427385;
    public static final int resource2131427386 = 2131427386;
    public static final int resource2131427387 = 2131427387;
    public static final int resource2131427388 = 2131427388;
    public static final int resource2131427389 = 2131427389;
    public static final int resource2131427390 = 2131427390;
    public static final int resource2131427391 = 2131427391;
    public static final int resource2131427392 = 2131427392;
    public static final int resource2131427393 = 2131427393;
    public static final int resource2131427394 = 2131427394;
    public static final int resource2131427395 = 2131427395;
    public static final int resource2131427396 = 2131427396;
    public static final int resource2131427397 = 2131427397;
    public static final int resource2131427398 = 2131427398;
    public static final int resource2131427399 = 2131427399;
    public static final int resource2131427400 = 2131427400;
    public static final int resource2131427401 = 2131427401;
    public static final int resource2131427402 = 2131427402;
    public static final int resource2131427403 = 2131427403;
    public static final int resource2131427404 = 2131427404;
    public static final int resource2131427405 = 2131427405;

    /**
     * 2131427329 is the second stand-alone value, one above the 2131427328 declared earlier. Every
     * initializer in this class is a literal, so moving a declaration within the class never
     * changes any value.
     */
    public static final int resource2131427329 = 2131427329;

    /**
     * 26 identifiers, 2131427458 through 2131427483. As in the previous pair, the higher half
     * comes first and the following block fills the values beneath it.
     */
    public static final int resource2131427458 = 2131427458;
    public static final int resource2131427459 = 2131427459;
    public static final int resource2131427460 = 2131427460;
    public static final int resource2131427461 = 2131427461;
    public static final int resource2131427462 = 2131427462;
    public static final int resource2131427463 = 2131427463;
    public static final int resource2131427464 = 2131427464;
    public static final int resource2131427465 = 2131427465;
    public static final int resource2131427466 = 2131427466;
    public static final int resource2131427467 = 2131427467;
    public static final int resource2131427468 = 2131427468;
    public static final int resource2131427469 = 2131427469;
    public static final int resource2131427470 = 2131427470;
    public static final int resource2131427471 = 2131427471;
    public static final int resource2131427472 = 2131427472;
    public static final int resource2131427473 = 2131427473;
    public static final int resource2131427474 = 2131427474;
    public static final int resource2131427475 = 2131427475;
    public static final int resource2131427476 = 2131427476;
    public static final int resource2131427477 = 2131427477;
    public static final int resource2131427478 = 2131427478;
    public static final int resource2131427479 = 2131427479;
    public static final int resource2131427480 = 2131427480;
    public static final int resource2131427481 = 2131427481;
    public static final int resource2131427482 = 2131427482;
    public static final int resource2131427483 = 2131427483;

    /**
     * 26 identifiers, 2131427432 through 2131427457. Starting at 2131427431 + 1, this block closes
     * the gap between the previous pair and the block just above. The unbroken run now reaches
     * 2131427483, which is 130 values counted from 2131427354 (2131427483 - 2131427354 + 1).
     */
    public static final int resource2131427432 = 2131427432;
    public static final int resource2131427433 = 2131427433;
    public static final int resource2131427434 = 2131427434;
    public static final int resource2131427435 = 2131427435;
    public static final int resource2131427436 = 2131427436;
    public static final int resource2131427437 = 2131427437;
    public static final int resource2131427438 = 2131427438;
    public static final int resource2131427439 = 2131427439;
    public static final int resource2131427440 = 2131427440;
    public static final int resource2131427441 = 2131427441;
    public static final int resource2131427442 = 2131427442;
    public static final int resource2131427443 = 2131427443;
    public static final int resource2131427444 = 2131427444;
    public static final int resource2131427445 = 2131427445;
    public static final int resource2131427446 = 2131427446;
    public static final int resource2131427447 = 2131427447;
    public static final int resource2131427448 = 2131427448;
    public static final int resource2131427449 = 2131427449;
    public static final int resource2131427450 = 2131427450;
    public static final int resource2131427451 = 2131427451;
    public static final int resource2131427452 = 2131427452;
    public static final int resource2131427453 = 2131427453;
    public static final int resource2131427454 = 2131427454;
    public static final int resource2131427455 = 2131427455;
    public static final int resource2131427456 = 2131427456;
    public static final int resource2131427457 = 2131427457;

    /**
     * 2131427330 is the third stand-alone value. Each pair of 26-value blocks adds 52 values to
     * the main run, and each pair is followed by the next stand-alone in sequence.
     */
    public static final int resource2131427330 = 2131427330;

    /**
     * 26 identifiers, 2131427510 through 2131427535, the higher half of the next 52-value span.
     * They are constant variables, so code can use them as switch case labels, and the compiler
     * rejects two labels with equal values in one switch.
     */
    public static final int resource2131427510 = 2131427510;
    public static final int resource2131427511 = 2131427511;
    public static final int resource2131427512 = 2131427512;
    public static final int resource2131427513 = 2131427513;
    public static final int resource2131427514 = 2131427514;
    public static final int resource2131427515 = 2131427515;
    public static final int resource2131427516 = 2131427516;
    public static final int resource2131427517 = 2131427517;
    public static final int resource2131427518 = 2131427518;
    public static final int resource2131427519 = 2131427519;
    public static final int resource2131427520 = 2131427520;
    public static final int resource2131427521 = 2131427521;
    public static final int resource2131427522 = 2131427522;
    public static final int resource2131427523 = 2131427523;
    public static final int resource2131427524 = 2131427524;
    public static final int resource2131427525 = 2131427525;
    public static final int resource2131427526 = 2131427526;
    public static final int resource2131427527 = 2131427527;
    public static final int resource2131427528 = 2131427528;
    public static final int resource2131427529 = 2131427529;
    public static final int resource2131427530 = 2131427530;
    public static final int resource2131427531 = 2131427531;
    public static final int resource2131427532 = 2131427532;
    public static final int resource2131427533 = 2131427533;
    public static final int resource2131427534 = 2131427534;
    public static final int resource2131427535 = 2131427535;

    /**
     * 26 identifiers, 2131427484 through 2131427509, continuing from 2131427483 + 1. With the
     * block above, the run now ends at 2131427535.
     */
    public static final int resource2131427484 = 2131427484;
    public static final int resource2131427485 = 2131427485;
    public static final int resource2131427486 = 2131427486;
    public static final int resource2131427487 = 2131427487;
    public static final int resource2131427488 = 2131427488;
    public static final int resource2131427489 = 2131427489;
    public static final int resource2131427490 = 2131427490;
    public static final int resource2131427491 = 2131427491;
    public static final int resource2131427492 = 2131427492;
    public static final int resource2131427493 = 2131427493;
    public static final int resource2131427494 = 2131427494;
    public static final int resource2131427495 = 2131427495;
    public static final int resource2131427496 = 2131427496;
    public static final int resource2131427497 = 2131427497;
    public static final int resource2131427498 = 2131427498;
    public static final int resource2131427499 = 2131427499;
    public static final int resource2131427500 = 2131427500;
    public static final int resource2131427501 = 2131427501;
    public static final int resource2131427502 = 2131427502;
    public static final int resource2131427503 = 2131427503;
    public static final int resource2131427504 = 2131427504;
    public static final int resource2131427505 = 2131427505;
    public static final int resource2131427506 = 2131427506;
    public static final int resource2131427507 = 2131427507;
    public static final int resource2131427508 = 2131427508;
    public static final int resource2131427509 = 2131427509;

    /**
     * 2131427331 is the fourth stand-alone value, one above the stand-alone before it.
     */
    public static final int resource2131427331 = 2131427331;

    /**
     * 26 identifiers, 2131427562 through 2131427587, again declared ahead of the lower block that
     * fills the 26 values beneath them.
     */
    public static final int resource2131427562 = 2131427562;
    public static final int resource2131427563 = 2131427563;
    public static final int resource2131427564 = 2131427564;
    public static final int resource2131427565 = 2131427565;
    public static final int resource2131427566 = 2131427566;
    public static final int resource2131427567 = 2131427567;
    public static final int resource2131427568 = 2131427568;
    public static final int resource2131427569 = 2131427569;
    public static final int resource2131427570 = 2131427570;
    public static final int resource2131427571 = 2131427571;
    public static final int resource2131427572 = 2131427572;
    public static final int resource2131427573 = 2131427573;
    public static final int resource2131427574 = 2131427574;
    public static final int resource2131427575 = 2131427575;
    public static final int resource2131427576 = 2131427576;
    public static final int resource2131427577 = 2131427577;
    public static final int resource2131427578 = 2131427578;
    public static final int resource2131427579 = 2131427579;
    public static final int resource2131427580 = 2131427580;
    public static final int resource2131427581 = 2131427581;
    public static final int resource2131427582 = 2131427582;
    public static final int resource2131427583 = 2131427583;
    public static final int resource2131427584 = 2131427584;
    public static final int resource2131427585 = 2131427585;
    public static final int resource2131427586 = 2131427586;
    public static final int resource2131427587 = 2131427587;

    /**
     * 26 identifiers, 2131427536 through 2131427561, starting at 2131427535 + 1. Together with the
     * block above, they stretch the run to 2131427587, which is 234 values from 2131427354.
     */
    public static final int resource2131427536 = 2131427536;
    public static final int resource2131427537 = 2131427537;
    public static final int resource2131427538 = 2131427538;
    public static final int resource2131427539 = 2131427539;
    public static final int resource2131427540 = 2131427540;
    public static final int resource2131427541 = 2131427541;
    public static final int resource2131427542 = 2131427542;
    public static final int resource2131427543 = 2131427543;
    public static final int resource2131427544 = 2131427544;
    public static final int resource2131427545 = 2131427545;
    public static final int resource2131427546 = 2131427546;
    public static final int resource2131427547 = 2131427547;
    public static final int resource2131427548 = 2131427548;
    public static final int resource2131427549 = 2131427549;
    public static final int resource2131427550 = 2131427550;
    public static final int resource2131427551 = 2131427551;
    public static final int resource2131427552 = 2131427552;
    public static final int resource2131427553 = 2131427553;
    public static final int resource2131427554 = 2131427554;
    public static final int resource2131427555 = 2131427555;
    public static final int resource2131427556 = 2131427556;
    public static final int resource2131427557 = 2131427557;
    public static final int resource2131427558 = 2131427558;
    public static final int resource2131427559 = 2131427559;
    public static final int resource2131427560 = 2131427560;
    public static final int resource2131427561 = 2131427561;

    /**
     * 2131427332 is the fifth stand-alone value.
     */
    public static final int resource2131427332 = 2131427332;

    /**
     * 26 identifiers, 2131427614 through 2131427639, the higher half of the next 52-value span.
     * All values here stay well below the int maximum of 2147483647, so every one is a positive
     * int.
     */
    public static final int resource2131427614 = 2131427614;
    public static final int resource2131427615 = 2131427615;
    public static final int resource2131427616 = 2131427616;
    public static final int resource2131427617 = 2131427617;
    public static final int resource2131427618 = 2131427618;
    public static final int resource2131427619 = 2131427619;
    public static final int resource2131427620 = 2131427620;
    public static final int resource2131427621 = 2131427621;
    public static final int resource2131427622 = 2131427622;
    public static final int resource2131427623 = 2131427623;
    public static final int resource2131427624 = 2131427624;
    public static final int resource2131427625 = 2131427625;
    public static final int resource2131427626 = 2131427626;
    public static final int resource2131427627 = 2131427627;
    public static final int resource2131427628 = 2131427628;
    public static final int resource2131427629 = 2131427629;
    public static final int resource2131427630 = 2131427630;
    public static final int resource2131427631 = 2131427631;
    public static final int resource2131427632 = 2131427632;
    public static final int resource2131427633 = 2131427633;
    public static final int resource2131427634 = 2131427634;
    public static final int resource2131427635 = 2131427635;
    public static final int resource2131427636 = 2131427636;
    public static final int resource2131427637 = 2131427637;
    public static final int resource2131427638 = 2131427638;
    public static final int resource2131427639 = 2131427639;

    /**
     * 26 identifiers, 2131427588 through 2131427613, beginning one past 2131427587. Together with
     * the block above, they extend the run to 2131427639.
     */
    public static final int resource2131427588 = 2131427588;
    public static final int resource2131427589 = 2131427589;
    public static final int resource2131427590 = 2131427590;
    public static final int resource2131427591 = 2131427591;
    public static final int resource2131427592 = 2131427592;
    public static final int resource2131427593 = 2131427593;
    public static final int resource2131427594 = 2131427594;
    public static final int resource2131427595 = 2131427595;
    public static final int resource2131427596 = 2131427596;
    public static final int resource2131427597 = 2131427597;
    public static final int resource2131427598 = 2131427598;
    public static final int resource2131427599 = 2131427599;
    public static final int resource2131427600 = 2131427600;
    public static final int resource2131427601 = 2131427601;
    public static final int resource2131427602 = 2131427602;
    public static final int resource2131427603 = 2131427603;
    public static final int resource2131427604 = 2131427604;
    public static final int resource2131427605 = 2131427605;
    public static final int resource2131427606 = 2131427606;
    public static final int resource2131427607 = 2131427607;
    public static final int resource2131427608 = 2131427608;
    public static final int resource2131427609 = 2131427609;
    public static final int resource2131427610 = 2131427610;
    public static final int resource2131427611 = 2131427611;
    public static final int resource2131427612 = 2131427612;
    public static final int resource2131427613 = 2131427613;

    /**
     * 2131427333 is the sixth stand-alone value.
     */
    public static final int resource2131427333 = 2131427333;

    /**
     * 26 identifiers, 2131427666 through 2131427691, listed before the block just below them in
     * value.
     */
    public static final int resource2131427666 = 2131427666;
    public static final int resource2131427667 = 2131427667;
    public static final int resource2131427668 = 2131427668;
    public static final int resource2131427669 = 2131427669;
    public static final int resource2131427670 = 2131427670;
    public static final int resource2131427671 = 2131427671;
    public static final int resource2131427672 = 2131427672;
    public static final int resource2131427673 = 2131427673;
    public static final int resource2131427674 = 2131427674;
    public static final int resource2131427675 = 2131427675;
    public static final int resource2131427676 = 2131427676;
    public static final int resource2131427677 = 2131427677;
    public static final int resource2131427678 = 2131427678;
    public static final int resource2131427679 = 2131427679;
    public static final int resource2131427680 = 2131427680;
    public static final int resource2131427681 = 2131427681;
    public static final int resource2131427682 = 2131427682;
    public static final int resource2131427683 = 2131427683;
    public static final int resource2131427684 = 2131427684;
    public static final int resource2131427685 = 2131427685;
    public static final int resource2131427686 = 2131427686;
    public static final int resource2131427687 = 2131427687;
    public static final int resource2131427688 = 2131427688;
    public static final int resource2131427689 = 2131427689;
    public static final int resource2131427690 = 2131427690;
    public static final int resource2131427691 = 2131427691;

    /**
     * 26 identifiers, 2131427640 through 2131427665, beginning at 2131427639 + 1. With the block
     * above, the run now reaches 2131427691, which is 338 values from 2131427354.
     */
    public static final int resource2131427640 = 2131427640;
    public static final int resource2131427641 = 2131427641;
    public static final int resource2131427642 = 2131427642;
    public static final int resource2131427643 = 2131427643;
    public static final int resource2131427644 = 2131427644;
    public static final int resource2131427645 = 2131427645;
    public static final int resource2131427646 = 2131427646;
    public static final int resource2131427647 = 2131427647;
    public static final int resource2131427648 = 2131427648;
    public static final int resource2131427649 = 2131427649;
    public static final int resource2131427650 = 2131427650;
    public static final int resource2131427651 = 2131427651;
    public static final int resource2131427652 = 2131427652;
    public static final int resource2131427653 = 2131427653;
    public static final int resource2131427654 = 2131427654;
    public static final int resource2131427655 = 2131427655;
    public static final int resource2131427656 = 2131427656;
    public static final int resource2131427657 = 2131427657;
    public static final int resource2131427658 = 2131427658;
    public static final int resource2131427659 = 2131427659;
    public static final int resource2131427660 = 2131427660;
    public static final int resource2131427661 = 2131427661;
    public static final int resource2131427662 = 2131427662;
    public static final int resource2131427663 = 2131427663;
    public static final int resource2131427664 = 2131427664;
    public static final int resource2131427665 = 2131427665;

    /**
     * 2131427334 is the seventh stand-alone value.
     */
    public static final int resource2131427334 = 2131427334;

    /**
     * 26 identifiers, 2131427718 through 2131427743, the higher half of the next span. Because
     * each value is inlined where it is used, renaming a field breaks its users at compile time,
     * but a changed value in a field that keeps its name would not.
     */
    public static final int resource2131427718 = 2131427718;
    public static final int resource2131427719 = 2131427719;
    public static final int resource2131427720 = 2131427720;
    public static final int resource2131427721 = 2131427721;
    public static final int resource2131427722 = 2131427722;
    public static final int resource2131427723 = 2131427723;
    public static final int resource2131427724 = 2131427724;
    public static final int resource2131427725 = 2131427725;
    public static final int resource2131427726 = 2131427726;
    public static final int resource2131427727 = 2131427727;
    public static final int resource2131427728 = 2131427728;
    public static final int resource2131427729 = 2131427729;
    public static final int resource2131427730 = 2131427730;
    public static final int resource2131427731 = 2131427731;
    public static final int resource2131427732 = 2131427732;
    public static final int resource2131427733 = 2131427733;
    public static final int resource2131427734 = 2131427734;
    public static final int resource2131427735 = 2131427735;
    public static final int resource2131427736 = 2131427736;
    public static final int resource2131427737 = 2131427737;
    public static final int resource2131427738 = 2131427738;
    public static final int resource2131427739 = 2131427739;
    public static final int resource2131427740 = 2131427740;
    public static final int resource2131427741 = 2131427741;
    public static final int resource2131427742 = 2131427742;
    public static final int resource2131427743 = 2131427743;

    /**
     * 26 identifiers, 2131427692 through 2131427717, starting at 2131427691 + 1. With the block
     * above, the run now ends at 2131427743.
     */
    public static final int resource2131427692 = 2131427692;
    public static final int resource2131427693 = 2131427693;
    public static final int resource2131427694 = 2131427694;
    public static final int resource2131427695 = 2131427695;
    public static final int resource2131427696 = 2131427696;
    public static final int resource2131427697 = 2131427697;
    public static final int resource2131427698 = 2131427698;
    public static final int resource2131427699 = 2131427699;
    public static final int resource2131427700 = 2131427700;
    public static final int resource2131427701 = 2131427701;
    public static final int resource2131427702 = 2131427702;
    public static final int resource2131427703 = 2131427703;
    public static final int resource2131427704 = 2131427704;
    public static final int resource2131427705 = 2131427705;
    public static final int resource2131427706 = 2131427706;
    public static final int resource2131427707 = 2131427707;
    public static final int resource2131427708 = 2131427708;
    public static final int resource2131427709 = 2131427709;
    public static final int resource2131427710 = 2131427710;
    public static final int resource2131427711 = 2131427711;
    public static final int resource2131427712 = 2131427712;
    public static final int resource2131427713 = 2131427713;
    public static final int resource2131427714 = 2131427714;
    public static final int resource2131427715 = 2131427715;
    public static final int resource2131427716 = 2131427716;
    public static final int resource2131427717 = 2131427717;

    /**
     * 2131427335 is the eighth stand-alone value.
     */
    public static final int resource2131427335 = 2131427335;

    /**
     * 26 identifiers, 2131427770 through 2131427795, placed before the lower block that follows
     * them.
     */
    public static final int resource2131427770 = 2131427770;
    public static final int resource2131427771 = 2131427771;
    public static final int resource2131427772 = 2131427772;
    public static final int resource2131427773 = 2131427773;
    public static final int resource2131427774 = 2131427774;
    public static final int resource2131427775 = 2131427775;
    public static final int resource2131427776 = 2131427776;
    public static final int resource2131427777 = 2131427777;
    public static final int resource2131427778 = 2131427778;
    public static final int resource2131427779 = 2131427779;
    public static final int resource2131427780 = 2131427780;
    public static final int resource2131427781 = 2131427781;
    public static final int resource2131427782 = 2131427782;
    public static final int resource2131427783 = 2131427783;
    public static final int resource2131427784 = 2131427784;
    public static final int resource2131427785 = 2131427785;
    public static final int resource2131427786 = 2131427786;
    public static final int resource2131427787 = 2131427787;
    public static final int resource2131427788 = 2131427788;
    public static final int resource2131427789 = 2131427789;
    public static final int resource2131427790 = 2131427790;
    public static final int resource2131427791 = 2131427791;
    public static final int resource2131427792 = 2131427792;
    public static final int resource2131427793 = 2131427793;
    public static final int resource2131427794 = 2131427794;
    public static final int resource2131427795 = 2131427795;

    /**
     * 26 identifiers, 2131427744 through 2131427769, beginning one past 2131427743. With the block
     * above, the run now reaches 2131427795, which is 442 values from 2131427354.
     */
    public static final int resource2131427744 = 2131427744;
    public static final int resource2131427745 = 2131427745;
    public static final int resource2131427746 = 2131427746;
    public static final int resource2131427747 = 2131427747;
    public static final int resource2131427748 = 2131427748;
    public static final int resource2131427749 = 2131427749;
    public static final int resource2131427750 = 2131427750;
    public static final int resource2131427751 = 2131427751;
    public static final int resource2131427752 = 2131427752;
    public static final int resource2131427753 = 2131427753;
    public static final int resource2131427754 = 2131427754;
    public static final int resource2131427755 = 2131427755;
    public static final int resource2131427756 = 2131427756;
    public static final int resource2131427757 = 2131427757;
    public static final int resource2131427758 = 2131427758;
    public static final int resource2131427759 = 2131427759;
    public static final int resource2131427760 = 2131427760;
    public static final int resource2131427761 = 2131427761;
    public static final int resource2131427762 = 2131427762;
    public static final int resource2131427763 = 2131427763;
    public static final int resource2131427764 = 2131427764;
    public static final int resource2131427765 = 2131427765;
    public static final int resource2131427766 = 2131427766;
    public static final int resource2131427767 = 2131427767;
    public static final int resource2131427768 = 2131427768;
    public static final int resource2131427769 = 2131427769;

    /**
     * 2131427336 is the ninth stand-alone value.
     */
    public static final int resource2131427336 = 2131427336;

    /**
     * Only 8 identifiers, 2131427822 through 2131427829 (2131427829 - 2131427822 + 1 = 8). This
     * makes 2131427829 the highest value in the class, and 2131427830 is the lowest integer above
     * the range that no field here uses.
     */
    public static final int resource2131427822 = 2131427822;
    public static final int resource2131427823 = 2131427823;
    public static final int resource2131427824 = 2131427824;
    public static final int resource2131427825 = 2131427825;
    public static final int resource2131427826 = 2131427826;
    public static final int resource2131427827 = 2131427827;
    public static final int resource2131427828 = 2131427828;
    public static final int resource2131427829 = 2131427829;

    /**
     * 26 identifiers, 2131427796 through 2131427821, starting at 2131427795 + 1 and ending just
     * below 2131427822. That completes the main run from 2131427354 to 2131427829, which holds 18
     * full blocks plus the 8-value block, or 476 values.
     */
    public static final int resource2131427796 = 2131427796;
    public static final int resource2131427797 = 2131427797;
    public static final int resource2131427798 = 2131427798;
    public static final int resource2131427799 = 2131427799;
    public static final int resource2131427800 = 2131427800;
    public static final int resource2131427801 = 2131427801;
    public static final int resource2131427802 = 2131427802;
    public static final int resource2131427803 = 2131427803;
    public static final int resource2131427804 = 2131427804;
    public static final int resource2131427805 = 2131427805;
    public static final int resource2131427806 = 2131427806;
    public static final int resource2131427807 = 2131427807;
    public static final int resource2131427808 = 2131427808;
    public static final int resource2131427809 = 2131427809;
    public static final int resource2131427810 = 2131427810;
    public static final int resource2131427811 = 2131427811;
    public static final int resource2131427812 = 2131427812;
    public static final int resource2131427813 = 2131427813;
    public static final int resource2131427814 = 2131427814;
    public static final int resource2131427815 = 2131427815;
    public static final int resource2131427816 = 2131427816;
    public static final int resource2131427817 = 2131427817;
    public static final int resource2131427818 = 2131427818;
    public static final int resource2131427819 = 2131427819;
    public static final int resource2131427820 = 2131427820;
    public static final int resource2131427821 = 2131427821;

    /**
     * 2131427337 is the last of the ten stand-alone values, which run from 2131427328 to
     * 2131427337. Its successor opens the block below.
     */
    public static final int resource2131427337 = 2131427337;

    /**
     * 16 identifiers, 2131427338 through 2131427353, which link the stand-alones to the first
     * block: 2131427337 + 1 = 2131427338 and 2131427353 + 1 = 2131427354. The total is 10 + 16 +
     * 476 = 502 fields, the same as 2131427829 - 2131427328 + 1, so every value in that span
     * appears exactly once.
     */
    public static final int resource2131427338 = 2131427338;
    public static final int resource2131427339 = 2131427339;
    public static final int resource2131427340 = 2131427340;
    public static final int resource2131427341 = 2131427341;
    public static final int resource2131427342 = 2131427342;
    public static final int resource2131427343 = 2131427343;
    public static final int resource2131427344 = 2131427344;
    public static final int resource2131427345 = 2131427345;
    public static final int resource2131427346 = 2131427346;
    public static final int resource2131427347 = 2131427347;
    public static final int resource2131427348 = 2131427348;
    public static final int resource2131427349 = 2131427349;
    public static final int resource2131427350 = 2131427350;
    public static final int resource2131427351 = 2131427351;
    public static final int resource2131427352 = 2131427352;
    public static final int resource2131427353 = 2131427353;
}
