# Stand-in for the Nios II SDK shell window of the host's Nios II tools; see stand_in_window.pl.
use FindBin;
require "$FindBin::Bin/stand_in_window.pl";
open_window("Nios II SDK shell", $ARGV[0]);
